/*
 * Logs in and waits until the Getui client id reaches the doctor's server record. It then
 * broadcasts three payloads through push and opens each posted notification. url_type 0 with a
 * notice or chat path opens the app's own screen, and url_type 1 loads the url in a web view.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.webkit.WebView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.login.PushWebViewActivity;
import com.obvorix.server.Server;

import org.junit.Test;

/** Getui push — the client id sent, a payload posted as a notification whose tap opens its screen. */
public class PushTest extends WorkTabSupport {

	@Test
	public void aPushIsNotifiedAndItsTapOpensTheScreenOfItsUrl() throws Exception {
		MainActivity main = login();
		// Pushes are sent only once the client id is stored, which shows the SDK registration
		// reached the server.
		waitFor(() -> !Server.state.find("doctors", "doctorId", 1).optString("clientId").isEmpty());

		push("新通知", "收入结算说明", "notice?messageId='3'", 0);
		Notification notification = notifications().get(0);
		assertEquals("新通知", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("收入结算说明", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		NotificationDetailActivity detail = open(notification, NotificationDetailActivity.class);
		// The detail title is read only after the server's reply has been handled.
		answered();
		assertEquals("收入结算说明", text(detail, R.id.textview_title));

		push("活动", "医生沙龙报名", "http://doctor.example/salon", 1);
		PushWebViewActivity web = open(notifications().get(0), PushWebViewActivity.class);
		assertEquals("http://doctor.example/salon", shadowOf((WebView) web.findViewById(R.id.webview_push)).getLastLoadedUrl());

		// Closing both opened screens first lets backTo return to the main page.
		destroy(web);
		destroy(detail);
		backTo(main);
		// The chat push below is sent only after this, with the asks already stored on the phone.
		destroy(openAsks(main)); // the asks stored on this phone
		push("李小明", "孩子今晚还在咳", "chat?discussionId='discussion-1'", 0);
		ChatActivity chat = open(notifications().get(0), ChatActivity.class);
		assertEquals("李小明", text(chat, R.id.textview_title));
	}
}
