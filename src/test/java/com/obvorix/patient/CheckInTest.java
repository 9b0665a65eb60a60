/*
 * Runs the check-in list against the server's reports table: empty at first, then filled by a pull
 * to refresh. It accepts a report from its row, opens one in detail to blacklist and accept it,
 * and deletes another with the slide-out button. Each action is checked both on the row text and
 * in the server state.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

/** Check-ins listed (none at first, then a refresh brings them), accepted on the row and on the detail, blacklisted there, deleted by sliding. */
public class CheckInTest extends PatientSupport {

	@Test
	public void acceptDetailBlacklistAndDelete() throws Exception {
		// Marking report 2 as not received makes the tab's check-in count 2.
		Server.state.find("reports", "userReportId", 2).put("isReceive", 0);
		MainActivity main = patientTab();
		assertEquals("2", text(main, R.id.textview_patient_number));
		// The table is taken out while the screen loads, so its first request finds nothing and
		// the empty label shows. Putting it back and pulling to refresh then fetches all four.
		JSONArray reports = (JSONArray) Server.state.db.remove("reports");
		main.findViewById(R.id.linearlayout_checkin).performClick();
		PatientCheckInActivity checkIns = next(PatientCheckInActivity.class);
		ListView list = (ListView) checkIns.findViewById(R.id.listview_patient_checkin);
		waitFor(() -> checkIns.findViewById(R.id.textview_nodata).isShown());
		Server.state.db.put("reports", reports);
		pullToRefresh(checkIns, R.id.listview_patient_checkin);
		waitFor(() -> rows(list).size() == 4);
		assertEquals(View.GONE, checkIns.findViewById(R.id.textview_nodata).getVisibility());
		assertEquals(Arrays.asList("张伟 男 35岁 接受 删除", "赵敏 女 8岁 过敏性鼻炎 已接受 删除",
				"李小红 女 4岁 湿疹 接受 删除", "李小明 男 6岁 哮喘 已接受 删除"), rows(list));

		// The accept button on row 0 flips that row's label and sets isReceive on report 3.
		inRow(list, 0, R.id.textview_accept).performClick();
		waitFor(() -> rows(list).get(0).equals("张伟 男 35岁 已接受 删除"));
		assertEquals(1, Server.state.find("reports", "userReportId", 3).getInt("isReceive"));

		tapRow(list, 2);
		CheckinDetailActivity detail = next(CheckinDetailActivity.class);
		waitFor(() -> text(detail, R.id.textview_detail_name).equals("李小红"));
		assertEquals("13900000001", text(detail, R.id.textview_phone_number));
		assertEquals("女  4岁", text(detail, R.id.textview_detail_sexage));
		// Blacklisting is confirmed in a dialog, and the button's text then toggles to the remove
		// action.
		click(detail, "加入黑名单");
		tapInDialog(R.id.textview_assure);
		waitFor(() -> text(detail, R.id.textview_addToBlack).equals("移出黑名单"));
		assertEquals(1, Server.state.find("doctorPatients", "patientId", 2).getInt("isBlack"));
		// Accepting from the detail screen closes it, and the list row for that report updates.
		click(detail, "接受");
		returned(detail, checkIns);
		waitFor(() -> rows(list).get(2).equals("李小红 女 4岁 湿疹 已接受 删除"));
		// After settling, the size is still 4: accepting neither removes nor duplicates rows.
		settle();
		assertEquals(4, rows(list).size());

		// The holder in the last row is the delete button, which removes report 1 from the server.
		inRow(list, 3, R.id.holder).performClick();
		waitFor(() -> rows(list).size() == 3);
		assertEquals(null, Server.state.findOrNull("reports", "userReportId", 1));
	}
}
