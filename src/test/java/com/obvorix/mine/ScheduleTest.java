/*
 * Edits the clinic, surgery and busy times and the ward address from the me tab, each in its own
 * register-package screen, and reads the results back from the server's doctor record. Times are
 * JSON arrays of day objects whose morning, afternoon and night fields hold "1" when picked; the
 * row index and textview_time1 to 3 choose the day and the slot. The surgery step hands the result
 * to the me tab by hand, to check that reopening passes the saved times back in.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.register.AddressSetActivity;
import com.obvorix.register.BusyTimeActivity;
import com.obvorix.register.MenzhenTimeActivity;
import com.obvorix.register.ShoushuTimeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Clinic, surgery and busy times and the ward address, edited from the me tab and saved. */
public class ScheduleTest extends MineSupport {

	@Test
	public void timesAndWardAddressAreSavedFromTheMeTab() throws Exception {
		MainActivity main = mineTab();

		// clinic: Monday morning, with its address
		click(main, "门诊时间");
		MenzhenTimeActivity clinic = next(MenzhenTimeActivity.class);
		// Row 0, first slot, opens an address dialog; its address is stored beside the slot as
		// morningAddress.
		inRow(clinic, R.id.listview_menzhen, 0, R.id.textview_time1).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_address)).setText("门诊楼2层");
		tapInDialog("确定");
		click(clinic, "完成");
		returned(clinic, main);
		JSONArray clinicTime = new JSONArray(doctor().getString("outPatientTime"));
		assertEquals("1", clinicTime.getJSONObject(0).getString("morning"));
		assertEquals("门诊楼2层", clinicTime.getJSONObject(0).getString("morningAddress"));

		// surgery: Tuesday afternoon; the me tab keeps what the screen returned
		click(main, "手术时间");
		ShoushuTimeActivity surgery = next(ShoushuTimeActivity.class);
		inRow(surgery, R.id.listview_shoushu, 1, R.id.textview_time2).performClick();
		click(surgery, "完成");
		// The screen is left finishing without returned, so its result can be delivered explicitly
		// below.
		waitFor(surgery::isFinishing);
		// main receives the surgery screen's own result code and data, as a finished
		// start-for-result would deliver them.
		shadowOf(main).receiveResult(surgery.getIntent(), shadowOf(surgery).getResultCode(), shadowOf(surgery).getResultIntent());
		String operationTime = doctor().getString("operationTime");
		assertEquals("1", new JSONArray(operationTime).getJSONObject(1).getString("afternoon"));
		click(main, "手术时间");
		// The next start carries the server's operationTime as jsonShoushuTime, so the tab passes
		// on what it was given.
		assertEquals(operationTime, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("jsonShoushuTime"));
		closed(surgery, main);

		// busy: Wednesday night
		click(main, "忙碌时段");
		BusyTimeActivity busy = next(BusyTimeActivity.class);
		inRow(busy, R.id.listview_busytime, 2, R.id.textview_time3).performClick();
		click(busy, "完成");
		returned(busy, main);
		assertEquals("1", new JSONArray(doctor().getString("busyTime")).getJSONObject(2).getString("night"));

		click(main, "病房地址");
		AddressSetActivity ward = next(AddressSetActivity.class);
		// The seed's ward address is prefilled.
		assertEquals("住院部3楼", text(ward, R.id.edittext_address));
		type(ward, R.id.edittext_address, "住院部5楼");
		click(ward, "完成");
		returned(ward, main);
		assertEquals("住院部5楼", doctor().getString("wardAddress"));
	}
}
