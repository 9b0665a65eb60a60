package com.obvorix.chuzhen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushConsts;
import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.api.CustomHttpClient;
import com.obvorix.login.MainActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** What the work-tab tests (J9–J13) share: lists read as their adapters draw them, the asks and chat screens, pushes and notifications, returning to a screen. */
abstract class WorkTabSupport extends AppSupport {

	/**
	 * Runs the main looper until every request the app has sent is answered and its answer handled (the
	 * answers of a screen may send further requests). Not the loading dialog: any answer hides it.
	 */
	static void answered() {
		do {
			waitFor(WorkTabSupport::quiet);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!quiet());
	}

	private static boolean quiet() {
		OkHttpClient client = ReflectionHelpers.getStaticField(CustomHttpClient.class, "asyncHttpClient");
		return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
	}

	/** Every text a view shows, its own and its children's, joined. */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
					texts.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
				}
			}
		}
		return texts.toString();
	}

	/** The texts of each row of a list, as its adapter draws them (header rows excluded). */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** The list position of the first row showing the text, or -1. */
	static int row(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i + list.getHeaderViewsCount();
			}
		}
		return -1;
	}

	/** Taps the row showing the text, as a user taps it. */
	static void tapRow(ListView list, String text) {
		int position = row(list, text);
		assertTrue("no row shows " + text, position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The work tab's 图文咨询 tile: the asks screen, once the server's list is stored. */
	static MessageAskActivity openAsks(MainActivity main) {
		click(main, "图文咨询");
		MessageAskActivity asks = next(MessageAskActivity.class);
		answered();
		return asks;
	}

	static ListView asksList(Activity asks) {
		return (ListView) asks.findViewById(R.id.listview_messageask);
	}

	/** Taps the clickable view around the label (a row whose label is a TextView of its own). */
	static void tap(Activity activity, String label) {
		View view = withText(activity.getWindow().getDecorView(), label);
		assertTrue("no view shows " + label, view != null);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Hands the result of a finished screen to the one that started it for a result. */
	static void returnResult(Activity finished, Activity starter) {
		assertTrue(finished.isFinishing());
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		answered();
	}

	/** The text of a TextView of the screen. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A badge's number, "" while it is hidden. */
	static String badge(Activity activity, int id) {
		View badge = activity.findViewById(id);
		return badge.getVisibility() == View.VISIBLE ? text(activity, id) : "";
	}

	/** From the asks list: the chat of the row showing the text (an ask's symptom: other tests leave asks of the same patients here). */
	static ChatActivity openChat(MessageAskActivity asks, String text) {
		tapRow(asksList(asks), text);
		answered();
		return next(ChatActivity.class);
	}

	/** The notifications the app has posted. */
	static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The Getui SDK's broadcast of a pushed payload. */
	static void push(String title, String content, String url, int urlType) throws Exception {
		String payload = new JSONObject().put("title", title).put("content", content).put("url", url).put("url_type", urlType).toString();
		Intent intent = new Intent(PushConsts.ACTION_PREFIX + "com.obvorix").setPackage("com.obvorix")
				.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		settle();
	}

	/** Taps the notification: the screen it opens. */
	static <T extends Activity> T open(Notification notification, Class<T> screen) throws Exception {
		notification.contentIntent.send();
		return next(screen);
	}

	/** Back on a screen that was under the one just closed: the system resumes it. */
	static void backTo(Activity activity) {
		new Instrumentation().callActivityOnResume(activity);
		answered();
	}
}
