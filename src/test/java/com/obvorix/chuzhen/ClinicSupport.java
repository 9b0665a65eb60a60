package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvorix.AppSupport;
import com.obvorix.login.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the work-tab tests of J14–J18 share: tiles of the work tab, list rows as drawn, screens that return results. */
public abstract class ClinicSupport extends AppSupport {

	/** The seed's doctor logged in; the work tab's tile with the given id tapped; the screen it opens. */
	static <T extends Activity> T tile(int id, Class<T> screen) {
		MainActivity main = login();
		main.findViewById(id).performClick();
		return open(screen);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows of a list (no header or footer), each as the shown texts its adaptor draws, joined by spaces. */
	static List<String> rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		List<String> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/** Taps the row (counted without the header) as the list reports it to its item listener. */
	static void tapRow(Activity activity, int id, int row) {
		ListView list = (ListView) activity.findViewById(id);
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The view with the given id inside a row, as its adaptor draws it: a row's own buttons. */
	static View inRow(Activity activity, int listId, int row, int id) {
		ListView list = (ListView) activity.findViewById(listId);
		View found = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(id);
		assertNotNull(found);
		return found;
	}

	/** The row (a layout with android:onClick) that holds the view with the given id. */
	static void tapRowOf(Activity activity, int id) {
		((View) activity.findViewById(id).getParent()).performClick();
	}

	/** Presses the Button showing the text (a title may show the same text). */
	static void press(Activity activity, String text) {
		View button = button(activity.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, button);
		button.performClick();
	}

	private static View button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A pull down from the top of the list, as a finger refreshes it. */
	static void pullToRefresh(Activity activity, int id) {
		View list = activity.findViewById(id);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** The screen the app started last (waiting for it), kept so that it can take a result and resume. */
	static <T extends Activity> T open(Class<T> activity) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Back from a finished screen started for a result: the result, then onResume. */
	static void backTo(Activity caller, Activity finished) {
		ActivityController<?> controller = controllers.get(caller);
		controller.pause();
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		controller.resume();
	}

	/** Back to a screen that started another without asking for a result: onResume. */
	static void backTo(Activity caller) {
		controllers.get(caller).pause().resume();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
