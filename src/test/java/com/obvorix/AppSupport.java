/*
 * Base class for the app's Robolectric tests. Before each test it starts the replacement server
 * and forgets any leftover loading dialog; after each test it waits for outstanding HTTP calls.
 * Tests drive the app as a user would (launching, logging in, tapping labels, rows and dialogs,
 * pulling lists) and read results back from views and adapters. Activities are built through
 * start, which keeps their controllers, so next, backTo, closed and returned can replay the
 * system's lifecycle steps in order. Waiting always means running the main looper in a loop,
 * because the app's answers are posted there.
 */
package com.obvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvorix.api.CustomHttpClient;
import com.obvorix.login.LoginActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;

/** What the tests share: the replacement server, the app's start and its login, screens, lists and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {

	/**
	 * The seed doctor's credentials, used by login().
	 */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	/** A loading dialog a test before left showing belongs to a main looper that is gone: forget it. */
	@Before
	public void forgetLoadingOfTestsBefore() {
		ReflectionHelpers.setStaticField(LoadingUtil.class, "loading", null);
	}

	/** Lets the answers still on their way arrive now, so that none lands in the next test. */
	@After
	public void drain() {
		// Waits for every call before hiding the loading dialog.
		answered();
		LoadingUtil.hideLoading();
	}

	/** Runs the main looper, where the app's answers arrive, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		// Ten seconds of wall-clock time, after which the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A condition that throws, for example on a view not yet inflated, counts as false
				// and is tried again.
				if (condition.call()) {
					return;
				}
			} catch (Exception notYet) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// Gives the HTTP threads time to deliver between looper runs.
			sleep(10);
		}
	}

	/** Runs the main looper for a while, so that the answers of what was just sent arrive. */
	public static void settle() {
		// About 300 ms in 30 rounds of idling and 10 ms sleeps, with no condition to stop early.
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

	/** Runs the main looper until every request sent is answered and handled (answers may send further requests). */
	public static void answered() {
		do {
			// Being quiet once is not enough: idling may run callbacks that queue further calls,
			// so quiet is checked again after the final idle.
			waitFor(AppSupport::quiet);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!quiet());
	}

	private static boolean quiet() {
		OkHttpClient client = ReflectionHelpers.getStaticField(CustomHttpClient.class, "asyncHttpClient");
		// No client yet means no request has been made; otherwise the dispatcher's running and
		// queued calls must both be zero.
		return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
	}

	/**
	 * Holds each activity's controller from start, so lifecycle steps can be driven later; entries
	 * leave only through destroy.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	public static <T extends Activity> T start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Ends the activity as the system does: pause, stop, destroy. */
	public static void destroy(Activity activity) {
		// Only activities built through start are known here.
		controllers.remove(activity).pause().stop().destroy();
	}

	/** Starts the activity the app asks for next (waiting for it), which must be of the given class. */
	public static <T extends Activity> T next(Class<T> activity) {
		// Peeking waits without consuming; getNextStartedActivity then removes that intent, so the
		// following next sees the one after it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Compares class names taken from the intent's component, so an explicit intent is
		// expected.
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return start(activity, intent);
	}

	/** Back on a screen once the one above it has gone: the system pauses and resumes it; its answers arrive. */
	public static void backTo(Activity caller) {
		controllers.get(caller).pause().resume();
		// Requests sent on resume are awaited too.
		answered();
	}

	/** The screen has finished: the one under it resumes, then the finished one is destroyed. */
	public static void closed(Activity finished, Activity caller) {
		waitFor(finished::isFinishing);
		backTo(caller);
		destroy(finished);
	}

	/** As closed(), handing the finished screen's result first to the caller that asked for it. */
	public static void returned(Activity finished, Activity caller) {
		waitFor(finished::isFinishing);
		// The result goes in before closed resumes the caller, matching Android, which delivers
		// onActivityResult ahead of onResume; the finished activity's own intent lets the shadow
		// match the request.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		closed(finished, caller);
	}

	/** The launcher activity, as the host starts it; its first requests have answered. */
	public static LoginActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obvorix");
		LoginActivity login = start(LoginActivity.class, intent);
		// Launch counts as done once the app has stored a non-empty qiniuToken preference.
		waitFor(() -> !PreferenceUtil.getString("qiniuToken").isEmpty());
		return login;
	}

	/** Types the phone and password and presses 登录. */
	public static void typeLogin(Activity login, String phone, String password) {
		type(login, R.id.edittext_account, phone);
		type(login, R.id.edittext_password, password);
		click(login, "登录");
	}

	/** Logs in on the login screen: the main page it opens. */
	public static MainActivity loginWith(Activity login, String phone, String password) {
		typeLogin(login, phone, password);
		// On success the login screen finishes, and MainActivity is the next activity started.
		waitFor(login::isFinishing);
		return next(MainActivity.class);
	}

	/** Logs the seed's doctor in from the app's start: the main page on the work tab, filled. */
	public static MainActivity login() {
		MainActivity main = loginWith(launch(), PHONE, PASSWORD);
		// A stored name is the sign that the main page's answers have arrived.
		waitFor(() -> PreferenceUtil.getString("name").length() > 0);
		return main;
	}

	/** Switches the main page to the patients tab (a user's tap) and commits its fragment at once. */
	public static void showPatientsTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.radiobutton_huanzhe)).setChecked(true);
		// The tab sends its requests before its fragment is committed (MainActivity.java:144); a device
		// runs the commit long before a reply comes, here the looper might not: run it now.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of a TextView under the root. */
	public static String text(View root, int id) {
		// Throws ClassCastException when the id belongs to a view that is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of a TextView of the screen. */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the shown view whose text is the given one, as a user taps a label. */
	public static void click(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// Clicks the matching TextView itself, not its parent; use tap for rows whose label is not
		// clickable.
		view.performClick();
	}

	/** Taps the clickable view around the label (a row whose label is a TextView of its own). */
	public static void tap(Activity activity, String label) {
		View view = withText(activity.getWindow().getDecorView(), label);
		assertNotNull("no view shows " + label, view);
		// Climbs to the nearest clickable ancestor, starting with the label itself.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the label in the dialog shown last. */
	public static void tapInDialog(String label) {
		// Searches only the dialog shown last; an earlier dialog that is still open is not
		// searched.
		View view = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull("no dialog view shows " + label, view);
		view.performClick();
	}

	/** Taps the view with the given id in the dialog shown last. */
	public static void tapInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The shown view under the root whose text is the given one, or null. */
	public static View withText(View root, String text) {
		// Matches the whole text exactly; a view that holds more text does not match.
		return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
	}

	/** The first shown view under the root (the root included) that matches, or null. */
	public static View find(View view, Predicate<View> match) {
		// Depth-first, parent before children; a hidden or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a view shows (its own and its shown children's), the non-empty ones joined by single spaces. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collectTexts(view, texts);
		// Collapses newlines and runs of spaces: the texts "Cough " and " 3 days" become "Cough 3
		// days".
		return texts.toString().replaceAll("\\s+", " ").trim();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Any TextView subclass, buttons and edit fields included, adds its text; an empty
			// text adds only a space, which the collapse removes.
			texts.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The rows of a list (no header or footer), each as the texts its adapter draws. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Adapter positions include header and footer rows, so the range skips them: with one
		// header, one footer and a count of 5, it yields positions 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each row is drawn fresh, with no recycled view, so the texts come from the adapter's
			// data rather than from what is on screen.
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	public static List<String> rows(Activity activity, int listId) {
		return rows((ListView) activity.findViewById(listId));
	}

	/** The index among rows() of the first row showing the text, or -1. */
	public static int row(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// A substring match on the row's joined texts.
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	public static int row(Activity activity, int listId, String text) {
		return row((ListView) activity.findViewById(listId), text);
	}

	/** Taps the row (counted without the header) as the list reports it to its item listener. */
	public static void tapRow(ListView list, int row) {
		// Converts to an adapter position: with one header, row 0 is position 1.
		int position = row + list.getHeaderViewsCount();
		// Uses a newly drawn row view as the clicked view and passes the position as the id as
		// well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static void tapRow(Activity activity, int listId, int row) {
		tapRow((ListView) activity.findViewById(listId), row);
	}

	/** Taps the first row showing the text. */
	public static void tapRow(ListView list, String text) {
		int row = row(list, text);
		// Fails the test when no row matches.
		assertTrue("no row shows " + text, row >= 0);
		tapRow(list, row);
	}

	/** The view with the given id inside a row (counted without the header), as its adapter draws it. */
	public static View inRow(ListView list, int row, int id) {
		// The row is drawn fresh, so the view found is not the one on screen, and changing it does
		// not change the list.
		View found = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(id);
		assertNotNull(found);
		return found;
	}

	public static View inRow(Activity activity, int listId, int row, int id) {
		return inRow((ListView) activity.findViewById(listId), row, id);
	}

	/** The screen's search bar opened, the text typed and searched (the keyboard's search key). */
	public static void search(Activity activity, String text) {
		activity.findViewById(R.id.relativelayout_search).performClick();
		EditText search = (EditText) activity.findViewById(R.id.edittext_search);
		// Robolectric's activity reports no focus by itself: the host's part, as Android does after the tap
		shadowOf(activity).setCurrentFocus(search);
		search.setText(text);
		// Fires the keyboard's search action on the field, as pressing the search key does.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** A pull down from the top of the list, as a finger refreshes it. */
	public static void pullToRefresh(Activity activity, int id) {
		View list = activity.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Down at 10, moves every 50 px from 60 to 610, then up at 610: a 600 px drag in twelve
		// moves with rising event times.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 610, 0));
	}
}
