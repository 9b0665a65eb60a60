/*
 * Drives registration end to end through the screens, using the helpers and the PHONE constant
 * inherited from AppSupport, and checks what the server stores. The first test goes from login to
 * Register1, the disclaimer, Register2 and SupplementaryInfo. On that last screen it submits once
 * per missing field before filling it, edits each schedule twice, reaches MainActivity and then
 * reads the doctor record from Server.state. The second test shows that a registered phone and a
 * wrong code both stop on Register1. Verification codes are read from the server's
 * verificationCodes records rather than from an SMS.
 */
package com.obvorix.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.LoginActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;
import com.obvorix.uikit.datepicker.WheelView;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register a new phone, from the login screen to the main page. */
public class RegisterTest extends AppSupport {

	/**
	 * Must not yet be in the server's doctors records, unlike PHONE, which the second test expects
	 * to be refused as already registered.
	 */
	static final String NEW_PHONE = "13912345678";

	@Test
	public void aNewPhoneRegistersFillsItsProfileAndReachesTheMainPage() throws Exception {
		LoginActivity login = launch();
		click(login, "注册");
		Register1Activity register1 = next(Register1Activity.class);
		click(register1, "《免责声明》");
		DisclaimerActivity disclaimer = next(DisclaimerActivity.class);
		// The expected disclaimer text comes from the server's doctorProtocol record, so the check
		// follows whatever content the server holds.
		String protocol = Server.state.db.getJSONObject("doctorProtocol").getString("content");
		// Polled rather than asserted at once, so text that appears only after the activity has
		// started still passes.
		waitFor(() -> protocol.equals(text(disclaimer, R.id.textview_content)));
		destroy(disclaimer);

		Register2Activity register2 = verify(register1, NEW_PHONE);
		type(register2, R.id.edittext_password, "abc123");
		type(register2, R.id.edittext_password_again, "abc123");
		// Both fields hold the same password; the server is later expected to hold its MD5, not
		// the plain text.
		click(register2, "完成注册");
		SupplementaryInfoActivity info = next(SupplementaryInfoActivity.class);

		// each empty field has its own toast, in screen order
		expectToast(info, R.string.null_name);
		type(info, R.id.edittext_realname, "李医生");
		expectToast(info, R.string.null_yiyuan);
		type(info, R.id.edittext_hosiptal, "市中心医院");
		expectToast(info, R.string.null_keshi);
		type(info, R.id.edittext_department, "内科");
		expectToast(info, R.string.null_zhicheng);
		// The title is picked from a wheel dialog: index 2 shows 副主任医师, and the record's
		// professional field is later expected to be 2.
		tap(info, "职称");
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.sex)).setCurrentItem(2);
		wheel.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("副主任医师", text(info, R.id.textview_zhicheng));

		expectToast(info, R.string.null_menzhen);
		tap(info, "门诊时间");
		MenzhenTimeActivity menzhen = next(MenzhenTimeActivity.class);
		// Tapping a clinic cell opens a dialog for that slot's address; the text typed here is
		// later expected as morningAddress of day 0 in outPatientTime.
		slot(menzhen, R.id.listview_menzhen, 0, R.id.textview_time1).performClick(); // 星期一上午
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.edittext_address)).setText("门诊楼2层");
		address.findViewById(R.id.button_assure).performClick();
		click(menzhen, "完成");
		returned(menzhen, info);
		// The info screen shows the chosen slots as weekday:period.
		assertEquals("星期一:上午", text(info, R.id.textview_menzhen));
		// edited again (the update path), each schedule's row still shows the readable label
		tap(info, "门诊时间");
		menzhen = next(MenzhenTimeActivity.class);
		// The second pick is added to the first, not swapped for it, so the label becomes both
		// slots joined by ';'.
		slot(menzhen, R.id.listview_menzhen, 2, R.id.textview_time2).performClick(); // 星期三下午
		address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.edittext_address)).setText("门诊楼3层");
		address.findViewById(R.id.button_assure).performClick();
		click(menzhen, "完成");
		returned(menzhen, info);
		assertEquals("星期一:上午;星期三:下午", text(info, R.id.textview_menzhen));

		expectToast(info, R.string.null_shoushu);
		tap(info, "手术时间");
		// Surgery time first asks whether there is one; only this answer opens the weekly picker.
		tapInDialog("有，去设置");
		ShoushuTimeActivity shoushu = next(ShoushuTimeActivity.class);
		// No address dialog follows a surgery cell here; the test presses 完成 straight after the
		// tap.
		slot(shoushu, R.id.listview_shoushu, 1, R.id.textview_time2).performClick(); // 星期二下午
		click(shoushu, "完成");
		returned(shoushu, info);
		tap(info, "手术时间");
		tapInDialog("有，去设置");
		shoushu = next(ShoushuTimeActivity.class);
		slot(shoushu, R.id.listview_shoushu, 3, R.id.textview_time1).performClick(); // 星期四上午
		click(shoushu, "完成");
		returned(shoushu, info);
		assertEquals("星期二:下午;星期四:上午", text(info, R.id.textview_shoushu));

		expectToast(info, R.string.null_manglu);
		tap(info, "忙碌时段");
		BusyTimeActivity busy = next(BusyTimeActivity.class);
		// a clinic slot cannot be busy too
		slot(busy, R.id.listview_busytime, 0, R.id.textview_time1).performClick();
		// The refusal text is read from the latest dialog's decor view, since it sits in the
		// dialog, not in the activity.
		assertEquals("您已经在门诊时间里设置了该时间，不能再设置!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textview_message));
		// Row 4, cell 3 is Friday night; it is later expected as night = "1" at index 4 of
		// busyTime.
		slot(busy, R.id.listview_busytime, 4, R.id.textview_time3).performClick(); // 星期五晚上
		click(busy, "完成");
		returned(busy, info);
		assertEquals("星期五:晚上", text(info, R.id.textview_manglu));
		tap(info, "忙碌时段");
		busy = next(BusyTimeActivity.class);
		slot(busy, R.id.listview_busytime, 5, R.id.textview_time1).performClick(); // 星期六上午
		click(busy, "完成");
		returned(busy, info);
		assertEquals("星期五:晚上;星期六:上午", text(info, R.id.textview_manglu));

		expectToast(info, R.string.null_bingfang);
		tap(info, "病房地址");
		AddressSetActivity ward = next(AddressSetActivity.class);
		type(ward, R.id.edittext_address, "住院部5楼");
		click(ward, "完成");
		returned(ward, info);

		expectToast(info, R.string.null_shanchang);
		type(info, R.id.edittext_shanchang, "高血压");
		click(info, "立即体验");
		MainActivity main = next(MainActivity.class);
		// The main page is checked only once the name has reached the preferences, so the screen
		// is not read too early.
		waitFor(() -> "李医生".equals(PreferenceUtil.getString("name")));
		assertEquals("李医生", text(main, R.id.textview_name));

		JSONObject doctor = Server.state.find("doctors", "phone", NEW_PHONE);
		// The id kept in preferences is a string and the server's is an int, so the int is turned
		// to text before comparing.
		assertEquals(PreferenceUtil.getString("doctorId"), String.valueOf(doctor.getInt("doctorId")));
		assertEquals(Utils.getMD5("abc123"), doctor.getString("password"));
		assertEquals("市中心医院", doctor.getString("hospitalName"));
		assertEquals("内科", doctor.getString("hospitalDeptName"));
		assertEquals(2, doctor.getInt("professional"));
		assertEquals("高血压", doctor.getString("expert"));
		assertEquals("住院部5楼", doctor.getString("wardAddress"));
		// Schedules come back as JSON array strings with one object per weekday, Monday at index
		// 0, and "1" marks a chosen period: row 0 morning gives index 0 morning, row 1 afternoon
		// gives operationTime index 1, row 4 night gives busyTime index 4.
		JSONObject monday = new JSONArray(doctor.getString("outPatientTime")).getJSONObject(0);
		assertEquals("1", monday.getString("morning"));
		assertEquals("门诊楼2层", monday.getString("morningAddress"));
		assertEquals("1", new JSONArray(doctor.getString("operationTime")).getJSONObject(1).getString("afternoon"));
		assertEquals("1", new JSONArray(doctor.getString("busyTime")).getJSONObject(4).getString("night"));
		// the QR code of the doctor's home page was uploaded and saved
		assertTrue(doctor.getString("qrcode").startsWith(PreferenceUtil.getString("qiniuDomain") + "/"));
	}

	@Test
	public void aRegisteredPhoneAndAWrongCodeAreRefused() {
		LoginActivity login = launch();
		click(login, "注册");
		Register1Activity register1 = next(Register1Activity.class);
		type(register1, R.id.edittext_phonenumber, PHONE);
		click(register1, "发送验证码");
		waitFor(() -> "该手机号已注册".equals(toast()));

		type(register1, R.id.edittext_phonenumber, NEW_PHONE);
		click(register1, "发送验证码");
		waitFor(() -> code(NEW_PHONE) != null);
		// The typed code is chosen to differ from the real one: if the server made 123456, 654321
		// is typed, otherwise 123456.
		type(register1, R.id.edittext_verifycode, "123456".equals(code(NEW_PHONE)) ? "654321" : "123456");
		((CheckBox) register1.findViewById(R.id.checkbox_read)).setChecked(true);
		click(register1, "下一步");
		waitFor(() -> "验证码错误".equals(toast()));
		// No activity was started, so a wrong code leaves the user on Register1.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Register1: the phone, the code the server logged for it, the box ticked → Register2. */
	static Register2Activity verify(Register1Activity register1, String phone) {
		type(register1, R.id.edittext_phonenumber, phone);
		click(register1, "发送验证码");
		// the send button waits out its 60 s once the code is sent
		waitFor(() -> !register1.findViewById(R.id.button_sendverifycode).isEnabled());
		// Only possible once the send has finished, which the disabled send button above shows.
		type(register1, R.id.edittext_verifycode, code(phone));
		((CheckBox) register1.findViewById(R.id.checkbox_read)).setChecked(true);
		click(register1, "下一步");
		return next(Register2Activity.class);
	}

	/** The code the server made for the phone (its log stands in for the SMS). */
	public static String code(String phone) {
		try {
			// findOrNull gives null until a code exists for the phone, which the second test polls
			// for before typing.
			JSONObject record = Server.state.findOrNull("verificationCodes", "phone", phone);
			return record == null ? null : record.getString("code");
		} catch (Exception e) {
			// JSONException is checked, so it is wrapped here to let the waitFor lambdas call this
			// method.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Presses 立即体验 and compares the latest toast with the string resource, so it passes only while
	 * exactly that field is the first one still missing.
	 */
	private static void expectToast(Activity info, int message) {
		click(info, "立即体验");
		assertEquals(info.getString(message), toast());
	}

	/** One cell of a week grid: row = day, cell = morning / afternoon / night. */
	private static View slot(Activity picker, int list, int row, int cell) {
		// Waits until all seven weekday rows are laid out; before that, getChildAt(row) could
		// return null.
		waitFor(() -> ((ListView) picker.findViewById(list)).getChildCount() == 7);
		return ((ListView) picker.findViewById(list)).getChildAt(row).findViewById(cell);
	}
}
