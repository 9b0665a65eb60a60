/*
 * Tests the login screen. A first launch registers the device and fetches the keys into
 * preferences. The account and password checks refuse what is wrong, some locally and some at the
 * server. A successful login fills the work tab and turns on auto-login, so the next launch skips
 * the login screen. After logout the login screen still logs in.
 */
package com.obvorix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, log in, auto-login. */
public class LoginActivityTest extends AppSupport {

	@Test
	public void firstStartRegistersTheDeviceAndFetchesTheKeys() {
		launch();
		assertFalse(PreferenceUtil.getString("deviceId").isEmpty());
		assertFalse(PreferenceUtil.getString("aesKey").isEmpty());
		assertTrue(PreferenceUtil.getBoolean("firstTime"));
		assertTrue(PreferenceUtil.getString("qiniuDomain").endsWith("/files"));
		// The server's configured key is stored as is.
		assertEquals("appKey", PreferenceUtil.getString("ronglianAppKey"));
		// the Cloopen sub-account, fetched in the background after the keys
		waitFor(() -> !PreferenceUtil.getString("ronglianSUBACCOUNTSID").isEmpty());
	}

	@Test
	public void loginOpensTheWorkTabAndRefusesWhatIsWrong() {
		LoginActivity login = launch();
		typeLogin(login, "12345", PASSWORD);
		// Too-short input is refused locally, so the toast is there at once without waiting.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_error), toast());
		typeLogin(login, PHONE, "123");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_error), toast());
		typeLogin(login, PHONE, "wrong-password");
		// A wrong password is refused only by the server, hence the wait; the screen must stay
		// open.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());

		MainActivity main = login();
		assertEquals("王医生", text(main, R.id.textview_name));
		assertEquals("主任医师", text(main, R.id.textview_career));
		assertEquals("市第一人民医院", text(main, R.id.textview_address));
		// The doctor id is stored as a string.
		assertEquals("1", PreferenceUtil.getString("doctorId"));
		assertTrue(PreferenceUtil.getBoolean("AutoLogin"));
	}

	@Test
	public void theNextStartGoesStraightToTheMainPage() {
		login();
		launch();
		// The AutoLogin flag set by login() sends this launch straight to the main page.
		next(MainActivity.class);
	}

	@Test
	public void theLoginScreenAnswersAfterLogOut() {
		MainActivity main = login();
		Utils.logout(main);
		LoginActivity login = next(LoginActivity.class);
		// the main page goes after the login screen shows, as the system ends a cleared task
		main.finish();
		destroy(main);
		loginWith(login, PHONE, PASSWORD);
	}
}
