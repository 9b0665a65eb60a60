/*
 * Helpers for the clinic screen tests, built on AppSupport: a test logs in through tile, walks to
 * a screen, and drives it by tapping views, rows found through a child view, or buttons found by
 * their text. The helpers keep no state of their own, and every screen they act on is passed in.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.obvorix.AppSupport;
import com.obvorix.login.MainActivity;

import org.robolectric.RuntimeEnvironment;

/** What the phone-ask, appointment, patient, record and follow-up tests share: tiles of the work tab, rows tapped by a view, buttons. */
public abstract class ClinicSupport extends AppSupport {

	/** The seed's doctor logged in; the work tab's tile with the given id tapped; the screen it opens. */
	static <T extends Activity> T tile(int id, Class<T> screen) {
		MainActivity main = login();
		main.findViewById(id).performClick();
		return next(screen);
	}

	/** The row (a layout with android:onClick) that holds the view with the given id. */
	static void tapRowOf(Activity activity, int id) {
		((View) activity.findViewById(id).getParent()).performClick();
	}

	/** Presses the Button showing the text (a title may show the same text). */
	static void press(Activity activity, String text) {
		// Only Button views match, so a title TextView with the same words is never pressed.
		// contentEquals compares the shown CharSequence as it is.
		View button = find(activity.getWindow().getDecorView(), view -> view instanceof Button && text.contentEquals(((Button) view).getText()));
		assertNotNull("no button " + text, button);
		button.performClick();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
