/*
 * Runs the forgotten-password flow. An unknown phone is refused. A registered one gets a code, and
 * after the 60 s timer a resend replaces it. A wrong code leaves the stored MD5 password as it
 * was, and the right code stores the new password. Finally the old password is refused on the
 * login screen and the new one logs in.
 */
package com.obvorix.findpassword;

import static com.obvorix.register.RegisterTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.LoginActivity;
import com.obvorix.server.Server;
import com.obvorix.utils.Utils;

import org.junit.Test;

import java.time.Duration;

/** Find password for a registered phone, then log in with the new one. */
public class FindPasswordTest extends AppSupport {

	@Test
	public void aRegisteredPhoneSetsANewPasswordThatLogsIn() throws Exception {
		LoginActivity login = launch();
		click(login, "忘记密码");
		FindPassword1Activity find1 = next(FindPassword1Activity.class);
		type(find1, R.id.edittext_phonenumber, "13912345678");
		click(find1, "下一步");
		// An unregistered phone is refused by the server, so the toast is awaited rather than read
		// at once.
		waitFor(() -> "该手机号未注册".equals(toast()));

		type(find1, R.id.edittext_phonenumber, PHONE);
		click(find1, "下一步");
		FindPassword2Activity find2 = next(FindPassword2Activity.class);
		// the code was sent (logged) for the phone
		assertNotNull(code(PHONE));
		// once the 60 s are over, 发送验证码 sends a new code to the phone and starts the timer again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Overwriting the stored code lets the six-digit check below prove a new code was
		// generated.
		Server.state.find("verificationCodes", "phone", PHONE).put("code", "sent before");
		click(find2, "发送验证码");
		// A disabled button means the timer has restarted.
		waitFor(() -> !find2.findViewById(R.id.button_sendverifycode).isEnabled());
		assertTrue(code(PHONE).matches("\\d{6}"));
		type(find2, R.id.edittext_password, "newpass1");
		type(find2, R.id.edittext_password2, "newpass1");
		// a wrong code sets no password
		type(find2, R.id.edittext_verifycode, "123456".equals(code(PHONE)) ? "654321" : "123456");
		click(find2, "确定");
		waitFor(() -> "验证码错误".equals(toast()));
		answered();
		// answered() lets the refused request finish before the unchanged MD5 is read.
		assertEquals(Utils.getMD5(PASSWORD), Server.state.find("doctors", "phone", PHONE).getString("password"));
		type(find2, R.id.edittext_verifycode, code(PHONE));
		click(find2, "确定");
		waitFor(() -> Utils.getMD5("newpass1").equals(Server.state.find("doctors", "phone", PHONE).getString("password")));

		// back on the login screen
		typeLogin(login, PHONE, PASSWORD);
		// The old password must now fail at the server.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		loginWith(login, PHONE, "newpass1");
	}
}
