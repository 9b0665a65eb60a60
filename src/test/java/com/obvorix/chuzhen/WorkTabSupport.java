/*
 * Static helpers on top of AppSupport for the tests that start from the work tab. They open the
 * asks list and a chat from it, read badges, and drive Getui pushes into notifications that a test
 * then taps. push imitates the SDK's broadcast and settles, so the notification is posted by the
 * time it returns. open fires a notification's PendingIntent and returns the screen that this
 * started.
 */
package com.obvorix.chuzhen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.igexin.sdk.PushConsts;
import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.MainActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the dashboard, asks, chat, notification and push tests share: the asks and chat screens, badges, pushes and notifications. */
abstract class WorkTabSupport extends AppSupport {

	/** The work tab's 图文咨询 tile: the asks screen, once the server's list is stored. */
	static MessageAskActivity openAsks(MainActivity main) {
		click(main, "图文咨询");
		MessageAskActivity asks = next(MessageAskActivity.class);
		// Waits until the server's list reply is handled, so the rows are stored before callers
		// read them.
		answered();
		return asks;
	}

	static ListView asksList(Activity asks) {
		return (ListView) asks.findViewById(R.id.listview_messageask);
	}

	/** A badge's number, "" while it is hidden. */
	static String badge(Activity activity, int id) {
		View badge = activity.findViewById(id);
		// A hidden badge yields "", so callers compare against "" rather than against a stale
		// number.
		return badge.getVisibility() == View.VISIBLE ? text(activity, id) : "";
	}

	/** From the asks list: the chat of the row showing the text (an ask's symptom: other tests leave asks of the same patients here). */
	static ChatActivity openChat(MessageAskActivity asks, String text) {
		// Rows are matched by text, not by index, because other tests leave rows behind.
		tapRow(asksList(asks), text);
		answered();
		return next(ChatActivity.class);
	}

	/** The notifications the app has posted. */
	static List<Notification> notifications() {
		// The Robolectric shadow keeps every notification posted to the manager.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The Getui SDK's broadcast of a pushed payload. */
	static void push(String title, String content, String url, int urlType) throws Exception {
		// The SDK delivers the payload as bytes, so the JSON is encoded in UTF-8 below.
		String payload = new JSONObject().put("title", title).put("content", content).put("url", url).put("url_type", urlType).toString();
		// The action is the SDK prefix plus the app package, delivered only to that package;
		// GET_MSG_DATA marks a data message.
		Intent intent = new Intent(PushConsts.ACTION_PREFIX + "com.obvorix").setPackage("com.obvorix")
				.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Runs the receiver and the notification posting on the main looper before returning.
		settle();
	}

	/** Taps the notification: the screen it opens. */
	static <T extends Activity> T open(Notification notification, Class<T> screen) throws Exception {
		// Firing the content PendingIntent does what a tap on the notification does.
		notification.contentIntent.send();
		return next(screen);
	}
}
