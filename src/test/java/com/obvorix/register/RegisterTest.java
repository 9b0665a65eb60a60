package com.obvorix.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J5: register a new phone, from the login screen to the main page. */
public class RegisterTest extends AppSupport {

	static final String NEW_PHONE = "13912345678";

	@Test
	public void aNewPhoneRegistersFillsItsProfileAndReachesTheMainPage() throws Exception {
		LoginActivity login = launch();
		click(login, "注册");
		Register1Activity register1 = next(Register1Activity.class);
		click(register1, "《免责声明》");
		DisclaimerActivity disclaimer = next(DisclaimerActivity.class);
		String protocol = Server.state.db.getJSONObject("doctorProtocol").getString("content");
		waitFor(() -> protocol.contentEquals(((TextView) disclaimer.findViewById(R.id.textview_content)).getText()));
		destroy(disclaimer);

		Register2Activity register2 = verify(register1, NEW_PHONE);
		type(register2, R.id.edittext_password, "abc123");
		type(register2, R.id.edittext_password_again, "abc123");
		click(register2, "完成注册");
		SupplementaryInfoActivity info = awaitNext(SupplementaryInfoActivity.class);

		// each empty field has its own toast, in screen order
		expectToast(info, R.string.null_name);
		type(info, R.id.edittext_realname, "李医生");
		expectToast(info, R.string.null_yiyuan);
		type(info, R.id.edittext_hosiptal, "市中心医院");
		expectToast(info, R.string.null_keshi);
		type(info, R.id.edittext_department, "内科");
		expectToast(info, R.string.null_zhicheng);
		clickRow(info, "职称");
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.sex)).setCurrentItem(2);
		wheel.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("副主任医师", text(info, R.id.textview_zhicheng));

		expectToast(info, R.string.null_menzhen);
		clickRow(info, "门诊时间");
		MenzhenTimeActivity menzhen = next(MenzhenTimeActivity.class);
		slot(menzhen, R.id.listview_menzhen, 0, R.id.textview_time1).performClick(); // 星期一上午
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.edittext_address)).setText("门诊楼2层");
		address.findViewById(R.id.button_assure).performClick();
		click(menzhen, "完成");
		returnResult(menzhen, info);
		assertEquals("星期一:上午", text(info, R.id.textview_menzhen));

		expectToast(info, R.string.null_shoushu);
		clickRow(info, "手术时间");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "有，去设置");
		ShoushuTimeActivity shoushu = next(ShoushuTimeActivity.class);
		slot(shoushu, R.id.listview_shoushu, 1, R.id.textview_time2).performClick(); // 星期二下午
		click(shoushu, "完成");
		returnResult(shoushu, info);

		expectToast(info, R.string.null_manglu);
		clickRow(info, "忙碌时段");
		BusyTimeActivity busy = next(BusyTimeActivity.class);
		// a clinic slot cannot be busy too
		slot(busy, R.id.listview_busytime, 0, R.id.textview_time1).performClick();
		assertEquals("您已经在门诊时间里设置了该时间，不能再设置!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textview_message));
		slot(busy, R.id.listview_busytime, 4, R.id.textview_time3).performClick(); // 星期五晚上
		click(busy, "完成");
		returnResult(busy, info);
		assertEquals("星期五:晚上", text(info, R.id.textview_manglu));

		expectToast(info, R.string.null_bingfang);
		clickRow(info, "病房地址");
		AddressSetActivity ward = next(AddressSetActivity.class);
		type(ward, R.id.edittext_address, "住院部5楼");
		click(ward, "完成");
		returnResult(ward, info);

		expectToast(info, R.string.null_shanchang);
		type(info, R.id.edittext_shanchang, "高血压");
		click(info, "立即体验");
		MainActivity main = awaitNext(MainActivity.class);
		waitFor(() -> "李医生".equals(PreferenceUtil.getString("name")));
		assertEquals("李医生", text(main, R.id.textview_name));

		JSONObject doctor = Server.state.find("doctors", "phone", NEW_PHONE);
		assertEquals(PreferenceUtil.getString("doctorId"), String.valueOf(doctor.getInt("doctorId")));
		assertEquals(Utils.getMD5("abc123"), doctor.getString("password"));
		assertEquals("市中心医院", doctor.getString("hospitalName"));
		assertEquals("内科", doctor.getString("hospitalDeptName"));
		assertEquals(2, doctor.getInt("professional"));
		assertEquals("高血压", doctor.getString("expert"));
		assertEquals("住院部5楼", doctor.getString("wardAddress"));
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
		type(register1, R.id.edittext_verifycode, "123456".equals(code(NEW_PHONE)) ? "654321" : "123456");
		((CheckBox) register1.findViewById(R.id.checkbox_read)).setChecked(true);
		click(register1, "下一步");
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Register1: the phone, the code the server logged for it, the box ticked → Register2. */
	static Register2Activity verify(Register1Activity register1, String phone) {
		type(register1, R.id.edittext_phonenumber, phone);
		click(register1, "发送验证码");
		// the send button waits out its 60 s once the code is sent
		waitFor(() -> !register1.findViewById(R.id.button_sendverifycode).isEnabled());
		type(register1, R.id.edittext_verifycode, code(phone));
		((CheckBox) register1.findViewById(R.id.checkbox_read)).setChecked(true);
		click(register1, "下一步");
		return awaitNext(Register2Activity.class);
	}

	/** The code the server made for the phone (its log stands in for the SMS). */
	public static String code(String phone) {
		try {
			JSONObject record = Server.state.findOrNull("verificationCodes", "phone", phone);
			return record == null ? null : record.getString("code");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the app starts an activity of this class, then starts it. */
	public static <T extends Activity> T awaitNext(Class<T> activity) {
		waitFor(() -> activity.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
		return next(activity);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(View root, String label) {
		withText(root, label).performClick();
	}

	/** A row of the form listens for the click, not its label. */
	private static void clickRow(Activity activity, String label) {
		((View) withText(activity.getWindow().getDecorView(), label).getParent()).performClick();
	}

	private static void expectToast(Activity info, int message) {
		click(info, "立即体验");
		assertEquals(info.getString(message), toast());
	}

	/** One cell of a week grid: row = day, cell = morning / afternoon / night. */
	private static View slot(Activity picker, int list, int row, int cell) {
		waitFor(() -> ((ListView) picker.findViewById(list)).getChildCount() == 7);
		return ((ListView) picker.findViewById(list)).getChildAt(row).findViewById(cell);
	}

	/** The picker's result goes back to the screen that asked for it, as the system delivers it. */
	private static void returnResult(Activity picker, Activity caller) {
		assertTrue(picker.isFinishing());
		ShadowActivity shadow = shadowOf(picker);
		Intent result = shadow.getResultIntent();
		shadowOf(caller).receiveResult(picker.getIntent(), shadow.getResultCode(), result);
		destroy(picker);
		// the caller is on top again
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(caller);
	}
}
