package com.obvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvorix.login.LoginActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;
import com.obvorix.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the job tests share: the replacement server, the app's start and its login, and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {

	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	/** Runs the main looper, where the app's answers arrive, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception notYet) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			sleep(10);
		}
	}

	/** Runs the main looper for a while, so that the answers of what was just sent arrive. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	public static <T extends Activity> T start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Ends the activity as the system does: pause, stop, destroy. */
	public static void destroy(Activity activity) {
		controllers.remove(activity).pause().stop().destroy();
	}

	/** Starts the activity that the app asked for last, which must be of the given class. */
	public static <T extends Activity> T next(Class<T> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return start(activity, intent);
	}

	/** The launcher activity, as the host starts it; its first requests have answered. */
	public static LoginActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obvorix");
		LoginActivity login = start(LoginActivity.class, intent);
		waitFor(() -> !PreferenceUtil.getString("qiniuToken").isEmpty());
		return login;
	}

	/** Types the phone and password and presses 登录. */
	public static void typeLogin(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.edittext_account)).setText(phone);
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		click(login, "登录");
	}

	/** Clicks the shown view whose text is the given one, as a user taps a label. */
	public static void click(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
	}

	public static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Logs the seed's doctor in from the app's start: the main page on the work tab, filled. */
	public static MainActivity login() {
		LoginActivity login = launch();
		typeLogin(login, PHONE, PASSWORD);
		waitFor(login::isFinishing);
		MainActivity main = next(MainActivity.class);
		waitFor(() -> PreferenceUtil.getString("name").length() > 0);
		return main;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
