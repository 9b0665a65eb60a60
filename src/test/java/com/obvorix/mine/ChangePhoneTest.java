/*
 * Drives the account-safety flows end to end against the in-process server: changing the phone
 * through a sent code and a second screen that sets a new password, and changing the password with
 * the old one checked first. Both tests start from login(), reach account safety through
 * openSettings and openAccountSafe, and end with logOut and a fresh login. Success is judged by
 * what the server's doctor record holds and by which credentials the login screen accepts
 * afterwards.
 */
package com.obvorix.mine;

import static com.obvorix.mine.MoreSettingTest.logOut;
import static com.obvorix.mine.MoreSettingTest.openSettings;
import static com.obvorix.register.RegisterTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.LoginActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;
import com.obvorix.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Change the phone (a code is sent; the new phone logs in) and the password (the old one is checked). */
public class ChangePhoneTest extends AppSupport {

	/**
	 * The phone the first test moves the doctor to. The code read back through code(NEW_PHONE) is
	 * the one typed to pass the check.
	 */
	static final String NEW_PHONE = "13712345678";

	@Test
	public void aNewPhoneWithANewPasswordLogsIn() throws Exception {
		MainActivity main = login();
		MoreSettingActivity setting = openSettings(main);
		AccountSafeActivity safe = openAccountSafe(setting);
		tap(safe, "更换手机号");
		ChangePhoneActivity change = next(ChangePhoneActivity.class);
		type(change, R.id.edittext_phonenumber, NEW_PHONE);
		click(change, "发送验证码");
		// Waiting for the success toast ensures the server has issued a code before
		// code(NEW_PHONE) is read below.
		waitFor(() -> change.getString(R.string.send_verifycode_success).equals(toast()));
		// a wrong code is refused with the server's message and step 2 stays closed
		type(change, R.id.edittext_verifycode, "123456".equals(code(NEW_PHONE)) ? "654321" : "123456");
		click(change, "下一步");
		waitFor(() -> "验证码错误".equals(toast()));
		// peekNextStartedActivity leaves the queue untouched, so the later
		// next(ChangePhone2Activity.class) still sees the start that the right code triggers; null
		// here means the wrong code opened nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		type(change, R.id.edittext_verifycode, code(NEW_PHONE));
		click(change, "下一步");
		ChangePhone2Activity change2 = next(ChangePhone2Activity.class);
		type(change2, R.id.edittext_password, "newpass1");
		type(change2, R.id.edittext_password_again, "newpass1");
		click(change2, "完成");
		// back to the open account safety (CLEAR_TOP|SINGLE_TOP), which shows the new phone
		waitFor(() -> AccountSafeActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName()));
		assertEquals(NEW_PHONE, Server.state.find("doctors", "doctorId", 1).getString("phone"));
		// change2 and change are destroyed by hand and safe is brought back to the front, so its
		// phone label is read as the resumed screen shows it.
		destroy(change2);
		destroy(change);
		backTo(safe);
		assertEquals(NEW_PHONE, text(safe, R.id.textview_phone_number));

		// setting, safe and main are the screens still open; logOut finishes and destroys them in
		// that order after the login screen appears.
		LoginActivity login = logOut(setting, safe, main);
		// Logging in with the new phone and the new password shows that both were stored together.
		loginWith(login, NEW_PHONE, "newpass1");
	}

	@Test
	public void aWrongOldPasswordFailsAndTheNewOneLogsIn() throws Exception {
		MainActivity main = login();
		MoreSettingActivity setting = openSettings(main);
		AccountSafeActivity safe = openAccountSafe(setting);
		tap(safe, "修改密码");
		ChangePasswordActivity change = next(ChangePasswordActivity.class);
		type(change, R.id.edittext_oldpassword, "wrong-password");
		type(change, R.id.edittext_password, "newpass1");
		type(change, R.id.edittext_password_again, "newpass1");
		click(change, "确定");
		// the loading shown while the old password is checked goes with the server's answer
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
		assertFalse(change.isFinishing());
		assertEquals(Utils.getMD5(PASSWORD), Server.state.find("doctors", "doctorId", 1).getString("password"));

		type(change, R.id.edittext_oldpassword, PASSWORD);
		click(change, "确定");
		waitFor(change::isFinishing);
		// change is passed too although it is already finishing, so it is destroyed along with the
		// rest of the task.
		LoginActivity login = logOut(setting, change, safe, main);
		typeLogin(login, PHONE, PASSWORD);
		// The old password is refused after the change, which proves the server replaced it rather
		// than adding a second one.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		loginWith(login, PHONE, "newpass1");
	}

	private static AccountSafeActivity openAccountSafe(MoreSettingActivity setting) {
		click(setting, "账户安全");
		return next(AccountSafeActivity.class);
	}
}
