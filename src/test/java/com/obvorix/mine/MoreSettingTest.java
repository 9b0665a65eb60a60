/*
 * Checks the settings screen reached from the me tab. Account safety shows the seed phone, about
 * us shows the server's aboutUs content, and log out returns to the login screen with AutoLogin
 * cleared. openSettings and logOut are static and are also used by ChangePhoneTest.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.RadioButton;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.LoginActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;
import com.obvorix.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;

/** The me tab's settings: account safety, about us, log out. */
public class MoreSettingTest extends AppSupport {

	@Test
	public void settingsShowTheAccountAndAboutUsAndLogOut() throws Exception {
		MainActivity main = login();
		MoreSettingActivity setting = openSettings(main);
		click(setting, "账户安全");
		AccountSafeActivity safe = next(AccountSafeActivity.class);
		// Both the account label and the phone label show the login phone.
		waitFor(() -> PHONE.equals(text(safe, R.id.textview_account)));
		assertEquals(PHONE, text(safe, R.id.textview_phone_number));

		click(setting, "关于我们");
		AboutUsActivity about = next(AboutUsActivity.class);
		JSONObject aboutUs = Server.state.db.getJSONObject("aboutUs");
		// aboutUs is read straight from the server's db, so the labels are compared with whatever
		// the seed holds.
		waitFor(() -> aboutUs.getString("content").equals(text(about, R.id.textview_content)));
		assertEquals(aboutUs.getString("title"), text(about, R.id.textview_title));

		LoginActivity login = logOut(setting, about, safe, main);
		assertFalse(PreferenceUtil.getBoolean("AutoLogin"));
		// log in again
		loginWith(login, PHONE, PASSWORD);
	}

	/** The me tab's 更多设置 row. */
	static MoreSettingActivity openSettings(MainActivity main) {
		((RadioButton) main.findViewById(R.id.radiobutton_mine)).setChecked(true);
		// Lets the tab switch finish before 更多设置 is looked for.
		settle();
		click(main, "更多设置");
		return next(MoreSettingActivity.class);
	}

	/** 退出登录: the login screen shows, then the cleared task's screens go, as the system ends them. */
	static LoginActivity logOut(MoreSettingActivity setting, Activity... task) {
		click(setting, "退出登录");
		LoginActivity login = next(LoginActivity.class);
		// The screens left behind are finished and destroyed here: setting first, then each of
		// task in the order the caller lists them.
		setting.finish();
		destroy(setting);
		for (Activity activity : task) {
			activity.finish();
			destroy(activity);
		}
		return login;
	}
}
