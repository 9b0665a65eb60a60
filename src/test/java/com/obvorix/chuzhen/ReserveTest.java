/*
 * Tests of appointment handling. A pending request is agreed at a new date, slot and place, or it
 * is refused; the confirmed list, the history and the detail screens are then checked against
 * Server.state. Dates are computed from today, so the expected strings hold on any run day. The
 * agreed request also leads to a chat, whose appointment wheels must start at the current hour's
 * slot. A further test checks that the confirmed list loads once and that a failed refresh keeps
 * its rows.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.obvorix.R;
import com.obvorix.server.Server;
import com.obvorix.uikit.datepicker.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.Locale;

/** Appointment requests accepted (at another date and place) or refused, the lists and history, a chat from an agreed one. */
public class ReserveTest extends ClinicSupport {

	@Test
	public void aRequestIsAgreedAtAnotherDateAndPlaceAndStartsAChat() throws Exception {
		LocalDate asked = LocalDate.now().plusDays(3), agreed = LocalDate.now().plusDays(5);
		Server.state.find("appointments", "appointmentId", 1).put("appointmentDate", asked.toString());
		ReserveManagementActivity reserves = tile(R.id.textview_yuyueguanli, ReserveManagementActivity.class);
		waitFor(() -> rows(reserves, R.id.listview_reserve).size() == 1);
		assertTrue(rows(reserves, R.id.listview_reserve).get(0).contains("李小明"));
		tapRow(reserves, R.id.listview_reserve, 0);
		ReserveApplyActivity apply = next(ReserveApplyActivity.class);
		// LocalDate.toString gives yyyy-MM-dd, the form the apply screen shows before the slot.
		waitFor(() -> text(apply, R.id.textview_date).equals(asked + " 08:00-10:00"));
		assertEquals("近一周夜间咳嗽", text(apply, R.id.textview_condition));

		tapRowOf(apply, R.id.textview_new_date);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(agreed.getYear(), agreed.getMonthValue() - 1, agreed.getDayOfMonth());
		((Spinner) dialog.findViewById(R.id.spinner_timespan)).setSelection(7);
		dialog.findViewById(R.id.textview_assure).performClick();
		assertEquals(agreed + " 14:00-16:00", text(apply, R.id.textview_new_date));
		tapRowOf(apply, R.id.textview_new_address);
		AddressInputActivity address = next(AddressInputActivity.class);
		// The address screen opens prefilled with the request's own place.
		assertEquals("门诊楼2层儿科3诊室", text(address, R.id.edittext_address));
		type(address, R.id.edittext_address, "住院部3楼");
		click(address, "保存");
		returned(address, apply);
		type(apply, R.id.edittext_message, "请带上检查单");
		press(apply, "同意");
		waitFor(apply::isFinishing);
		JSONObject saved = Server.state.find("appointments", "appointmentId", 1);
		assertEquals(1, saved.getInt("agree"));
		assertEquals(agreed.toString(), saved.getString("newAppointmentDate"));

		ReserveManagementActivity lists = next(ReserveManagementActivity.class);
		// Once the only request is agreed, the pending list is empty; button2 switches to the
		// confirmed list.
		waitFor(() -> lists.findViewById(R.id.textview_nodata).isShown());
		lists.findViewById(R.id.button2).performClick();
		waitFor(() -> row(lists, R.id.listview_reserve2, "李小明") >= 0);
		String row = rows(lists, R.id.listview_reserve2).get(row(lists, R.id.listview_reserve2, "李小明"));
		assertTrue(row, row.contains("已同意") && row.contains("住院部3楼")
				&& row.contains(agreed.getMonthValue() + "月" + agreed.getDayOfMonth() + "日 " + weekday(agreed) + " 14:00-16:00"));
		click(lists, "历史预约");
		ReserveHistoryActivity history = next(ReserveHistoryActivity.class);
		waitFor(() -> row(history, R.id.listview_reserve_history, "李小明") >= 0);
		// the history row: the time asked for, its date, weekday and slot together, and the place asked for
		String past = rows(history, R.id.listview_reserve_history).get(row(history, R.id.listview_reserve_history, "李小明"));
		// Unlike the confirmed list, the history keeps the originally asked ISO date, slot and
		// place.
		assertTrue(past, past.contains("已同意") && past.contains(asked + " " + weekday(asked) + " 08:00-10:00")
				&& past.contains("门诊楼2层儿科3诊室") && !past.contains("住院部3楼"));

		tapRow(lists, R.id.listview_reserve2, row(lists, R.id.listview_reserve2, "李小明"));
		ReserveDetailAgreeActivity detail = next(ReserveDetailAgreeActivity.class);
		waitFor(() -> text(detail, R.id.textview_date).equals(agreed + " 14:00-16:00"));
		assertEquals("住院部3楼", text(detail, R.id.textview_address));
		assertEquals("请带上检查单", text(detail, R.id.textview_note));
		press(detail, "发消息");
		ChatActivity chat = next(ChatActivity.class);
		String discussionId = chat.getIntent().getStringExtra("discussionId");
		// The chat opened belongs to a question for patient 1, the requester.
		assertEquals(1, Server.state.find("questions", "discussionId", discussionId).getInt("patientId"));

		// the chat's own appointment: its time wheels start at the slot of the current hour
		click(chat, "＋");
		click(chat, "预约");
		AdditionReserveActivity schedule = next(AdditionReserveActivity.class);
		int hour = LocalTime.now().getHour();
		tapRowOf(schedule, R.id.textview_shijian);
		Dialog wheels = ShadowDialog.getLatestDialog();
		// The noon wheel is 0 before 12:00, 1 before 18:00 and 2 after. The hour wheel steps in
		// two-hour slots, so at 15:00 it is item 7 and noon is 1.
		assertEquals(hour < 12 ? 0 : hour < 18 ? 1 : 2, ((WheelView) wheels.findViewById(R.id.noon)).getCurrentItem());
		assertEquals(hour / 2, ((WheelView) wheels.findViewById(R.id.hour)).getCurrentItem());
	}

	@Test
	public void theConfirmedListOpensOnceAndAFailedRefreshKeepsItsRows() throws Exception {
		login();
		// The segment2 extra opens the screen directly on the confirmed list.
		ReserveManagementActivity reserves = start(ReserveManagementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReserveManagementActivity.class).putExtra("segment2", true));
		answered();
		// Exactly one row after one answer: the confirmed list is not filled twice.
		assertEquals(1, rows(reserves, R.id.listview_reserve2).size());

		reserves.findViewById(R.id.button1).performClick();
		waitFor(() -> rows(reserves, R.id.listview_reserve).size() == 1);
		// The refresh below then fails. The old row must stay, and the empty-list notice stays
		// hidden.
		Server.reset(); // the login has expired meanwhile
		pullToRefresh(reserves, R.id.listview_reserve);
		answered();
		assertEquals(1, rows(reserves, R.id.listview_reserve).size());
		assertEquals(View.GONE, reserves.findViewById(R.id.textview_nodata).getVisibility());
	}

	private static String weekday(LocalDate date) {
		// Full weekday names in Locale.CHINA, e.g. 星期一, matching the rows' text.
		return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
	}

	@Test
	public void aRefusalShowsAsRefusedAndTheHistoryFillsOnRefresh() throws Exception {
		// Removing appointments 2 and 3 leaves request 1 alone in each list.
		for (int id : new int[] {2, 3}) {
			Server.state.remove("appointments", Server.state.find("appointments", "appointmentId", id));
		}
		// Type 2 is what the history row later shows as 免费; the date is moved to tomorrow.
		Server.state.find("appointments", "appointmentId", 1).put("type", 2).put("appointmentDate", LocalDate.now().plusDays(1).toString());
		ReserveManagementActivity reserves = tile(R.id.textview_yuyueguanli, ReserveManagementActivity.class);
		click(reserves, "历史预约");
		ReserveHistoryActivity history = next(ReserveHistoryActivity.class);
		// History is opened before the refusal and shows empty. It gains the row only on the
		// pull-to-refresh at the end.
		waitFor(() -> history.findViewById(R.id.textview_nodata).getVisibility() == View.VISIBLE);

		waitFor(() -> rows(reserves, R.id.listview_reserve).size() == 1);
		tapRow(reserves, R.id.listview_reserve, 0);
		ReserveApplyActivity apply = next(ReserveApplyActivity.class);
		waitFor(() -> !text(apply, R.id.textview_date).isEmpty());
		press(apply, "拒绝");
		waitFor(apply::isFinishing);
		assertEquals(0, Server.state.find("appointments", "appointmentId", 1).getInt("agree"));
		ReserveManagementActivity lists = next(ReserveManagementActivity.class);
		lists.findViewById(R.id.button2).performClick();
		waitFor(() -> rows(lists, R.id.listview_reserve2).size() == 1);
		assertTrue(rows(lists, R.id.listview_reserve2).get(0).contains("已拒绝"));
		tapRow(lists, R.id.listview_reserve2, 0);
		ReserveDetailRefuseActivity refused = next(ReserveDetailRefuseActivity.class);
		// The refused detail shows the bare date, with no slot.
		waitFor(() -> text(refused, R.id.textview_date).equals(LocalDate.now().plusDays(1).toString()));

		pullToRefresh(history, R.id.listview_reserve_history);
		waitFor(() -> rows(history, R.id.listview_reserve_history).size() == 1);
		String row = rows(history, R.id.listview_reserve_history).get(0);
		assertTrue(row, row.contains("免费") && row.contains("已拒绝"));
		assertEquals(View.GONE, history.findViewById(R.id.textview_nodata).getVisibility());
	}
}
