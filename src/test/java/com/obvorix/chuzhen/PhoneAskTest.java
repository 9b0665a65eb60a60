/*
 * Robolectric tests of the phone-consultation screens, driven through the ClinicSupport helpers
 * against the in-process Server, whose state each test edits before opening a screen. The first
 * test goes from the asks list to the call-back screen and the number picker with its add screen,
 * then starts a call and cancels it, checking both the screens and Server.state. The other tests
 * prime the data so that a call is refused for lack of minutes, or so that requests point at a
 * patient id that has no record. recordCancels replaces the SDK object that UrlRequest holds, so
 * cancels can be observed.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cloopen.rest.sdk.CCPRestSDK;
import com.obvorix.R;
import com.obvorix.api.UrlRequest;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Phone consultations, own call-back numbers, the call back through Cloopen and its cancel. */
public class PhoneAskTest extends ClinicSupport {

	@Test
	public void aPatientIsCalledBackFromANumberAddedForIt() throws Exception {
		PhoneAskActivity asks = tile(R.id.textview_dianhuazixun, PhoneAskActivity.class);
		// The list fills asynchronously, so the test polls until both requests are drawn before it
		// reads any row.
		waitFor(() -> rows(asks, R.id.listview_messageask).size() == 2);
		assertTrue(rows(asks, R.id.listview_messageask).get(0).startsWith("李小明 男 6岁 付费 与咨询者关系：母子 孩子夜间咳嗽加重"));
		click(asks, "已处理");
		HandledAskActivity handled = next(HandledAskActivity.class);
		waitFor(() -> rows(handled, R.id.listview_messageask).size() == 1);
		assertTrue(rows(handled, R.id.listview_messageask).get(0).contains("李小红"));

		// The phone icon inside row 0 opens the call-back screen for that request; tapping the row
		// itself would not.
		inRow(asks, R.id.listview_messageask, 0, R.id.imageview_phone).performClick();
		FreeCallActivity call = next(FreeCallActivity.class);
		waitFor(() -> text(call, R.id.textview_patient_phone).equals("13900000001"));
		assertEquals("13800000001", text(call, R.id.textview_doctor_phone));

		// another number: added, one of the old ones deleted, the new one chosen
		tapRowOf(call, R.id.textview_doctor_phone);
		SelectPhoneNumberActivity select = next(SelectPhoneNumberActivity.class);
		waitFor(() -> rows(select, R.id.listview_phone_number).size() == 2);
		click(select, "新增");
		NewPhoneNumberActivity add = next(NewPhoneNumberActivity.class);
		type(add, R.id.edittext_phonenumber, "13812345678");
		click(add, "保存");
		returned(add, select);
		// Row 1 is 13800000002 at this point, so clicking its holder deletes that number; the list
		// check and the two server checks below confirm it, and show the added number belongs to
		// doctor 1.
		inRow(select, R.id.listview_phone_number, 1, R.id.holder).performClick();
		waitFor(() -> rows(select, R.id.listview_phone_number).equals(Arrays.asList("13800000001 删除", "13812345678 删除")));
		assertNull(Server.state.findOrNull("phones", "phone", "13800000002"));
		assertEquals(1, Server.state.find("phones", "phone", "13812345678").getInt("doctorId"));
		// After the deletion, row 1 holds the new number; tapping that row chooses it and returns
		// to the call screen.
		tapRow(select, R.id.listview_phone_number, 1);
		returned(select, call);
		assertEquals("13812345678", text(call, R.id.textview_doctor_phone));
		assertEquals("王医生", text(call, R.id.textview_doctor_name));

		// Installed before the call starts, so that the cancel goes through the recording object.
		List<String> cancelled = recordCancels();
		press(call, "免费回电");
		IncomingCallActivity incoming = next(IncomingCallActivity.class);
		String callSid = incoming.getIntent().getStringExtra("callSid");
		// The sid starts with 1, then the chosen doctor number and the patient number, followed by
		// a part the test leaves open.
		assertTrue(callSid, callSid.startsWith("call-1-13812345678-13900000001-"));
		press(incoming, "取消");
		assertTrue(incoming.isFinishing());
		// The cancel may reach the SDK off the main thread, which is why the list is synchronized
		// and polled rather than read once.
		waitFor(() -> cancelled.contains(callSid));
	}

	@Test
	public void zeroMinutesLeftAsksForARecharge() throws Exception {
		// With zero expected minutes on call 1, the 免费回电 press below must stop at a toast.
		Server.state.find("calls", "callId", 1).put("expectTelephoneMinute", 0);
		PhoneAskActivity asks = tile(R.id.textview_dianhuazixun, PhoneAskActivity.class);
		waitFor(() -> rows(asks, R.id.listview_messageask).size() == 2);
		inRow(asks, R.id.listview_messageask, 0, R.id.imageview_phone).performClick();
		FreeCallActivity call = next(FreeCallActivity.class);
		waitFor(() -> text(call, R.id.textview_patient_phone).equals("13900000001"));
		press(call, "免费回电");
		assertEquals("通话时长不足，请充值", toast());
		settle();
		// settle runs pending work first, so any activity start would already be recorded; none
		// must be.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aRequestWhosePatientIsGoneShowsNoOtherPatientAndItsTapsOpenNothing() throws Exception {
		// Copies of calls 1 and 3 pointing at patient 99. The lists grow from 2 to 3 rows and from
		// 1 to 2, so one copy lands in each.
		for (int callId : new int[] {1, 3}) {
			Server.state.add("calls", "callId", new JSONObject(Server.state.find("calls", "callId", callId).toString())
					.put("patientId", 99).put("telephoneTime", "2025-12-01 09:30:00"));
		}
		PhoneAskActivity asks = tile(R.id.textview_dianhuazixun, PhoneAskActivity.class);
		waitFor(() -> rows(asks, R.id.listview_messageask).size() == 3);
		click(asks, "已处理");
		HandledAskActivity handled = next(HandledAskActivity.class);
		waitFor(() -> rows(handled, R.id.listview_messageask).size() == 2);
		for (Activity screen : new Activity[] {asks, handled}) {
			// the request without a patient is the last row; it is drawn in the row of the one above it
			ListView list = (ListView) screen.findViewById(R.id.listview_messageask);
			// getCount includes footer views, so they are subtracted to reach the last data row.
			int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
			// Passing the row view of last-1 as the convertView makes the adapter reuse a view
			// that already shows a patient. The empty name therefore proves the adapter overwrites
			// it rather than leaving stale text.
			View row = list.getAdapter().getView(last, list.getAdapter().getView(last - 1, null, list), list);
			assertEquals("", text(row, R.id.textview_item_name));
			// Neither click may start anything; this is checked once, after both lists.
			row.findViewById(R.id.textview_item_message).performClick();
			row.findViewById(R.id.imageview_phone).performClick();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The Cloopen stand-in, as the app holds it, noting each call id handed to CallCancel. */
	private static List<String> recordCancels() throws Exception {
		List<String> cancelled = Collections.synchronizedList(new ArrayList<>());
		// restAPI is a static field, hence the accessibility switch and set(null, ...).
		Field restAPI = UrlRequest.class.getDeclaredField("restAPI");
		restAPI.setAccessible(true);
		restAPI.set(null, new CCPRestSDK() {
			@Override
			public HashMap<String, Object> CallCancel(String callSid, String type) {
				cancelled.add(callSid);
				// Forwards to the SDK's own CallCancel, so the app still gets its usual result.
				return super.CallCancel(callSid, type);
			}
		});
		return cancelled;
	}
}
