/*
 * Checks the work tab's dashboard against the server seed: the doctor's profile fields, the level
 * icon, the patient count, and the badges for notices, calls, appointments and text asks. Then
 * tapping the state button switches the doctor to busy, writes online 0 on the server, and keeps
 * that state across a fresh launch. The call and appointment badges are not fixed numbers but are
 * derived from the server state by fresh.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;

/** The work tab's dashboard. */
public class DashboardTest extends WorkTabSupport {

	@Test
	public void theDashboardShowsTheServersValuesAndSavesTheBusyState() throws Exception {
		JSONObject doctor = Server.state.find("doctors", "doctorId", 1);
		// Marking message 1 unread before login raises the notification badge to 3, where the seed
		// alone gives 2.
		Server.state.find("messages", "messageId", 1).put("isRead", 0);
		MainActivity main = login();
		answered();
		assertEquals("王医生", text(main, R.id.textview_name));
		assertEquals("主任医师", text(main, R.id.textview_career));
		assertEquals("儿科", text(main, R.id.textview_profession));
		assertEquals("市第一人民医院", text(main, R.id.textview_address));
		assertEquals(R.drawable.vicon, shadowOf(((ImageView) main.findViewById(R.id.imageview_level)).getDrawable()).getCreatedFromResId());
		assertEquals("患者\n4", text(main, R.id.textview_huanzhe));
		assertEquals("3", badge(main, R.id.textview_number_tongzhixiaoxi));
		assertEquals(fresh("calls"), badge(main, R.id.textview_number_dianhuazixun));
		assertEquals(fresh("appointments"), badge(main, R.id.textview_number_yuyueguanli));

		// the text badge counts the unread replies of the open asks, once the list is stored
		MessageAskActivity asks = openAsks(main);
		destroy(asks);
		backTo(main);
		assertEquals("3", badge(main, R.id.textview_number_tuwenzixun));

		assertEquals("目前状态：空闲", text(main, R.id.textview_state));
		main.findViewById(R.id.imagebutton_state).performClick();
		answered();
		assertEquals("目前状态：忙碌", text(main, R.id.textview_state));
		assertEquals(0, doctor.getInt("online"));
		// the next start reads it back
		destroy(main);
		launch();
		MainActivity again = next(MainActivity.class);
		answered();
		assertEquals("目前状态：忙碌", text(again, R.id.textview_state));
	}

	/** The doctor's records of a collection not seen yet, as a badge shows their number. */
	private static String fresh(String collection) throws Exception {
		int count = 0;
		for (JSONObject item : Server.state.where(collection, "doctorId", 1)) {
			if (item.optBoolean("isNew")) {
				count++;
			}
		}
		// A count of zero gives an empty string, which is how a hidden badge reads. Two records
		// flagged isNew give "2".
		return count == 0 ? "" : String.valueOf(count);
	}
}
