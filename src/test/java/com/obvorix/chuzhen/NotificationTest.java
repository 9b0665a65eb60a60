/*
 * Covers the notification list and its detail screen. The checks include the dashboard badge, the
 * list's three rows in order with their unread marks, and opening a detail, which marks its
 * message read on the server. Sharing goes to QQ as a text chooser and to the two weixin targets
 * as images, and the read mark carries back to the list. A second test empties the doctor's
 * messages to show the no-data label, then restores one and checks the label goes.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The notifications list (paged), a notification's detail, sharing it. */
public class NotificationTest extends WorkTabSupport {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void notificationsAreListedReadAndShared() throws Exception {
		MainActivity main = login();
		answered();
		// With the seed's own unread state, the badge reads 2.
		assertEquals("2", badge(main, R.id.textview_number_tongzhixiaoxi));
		click(main, "通知消息");
		MessageNotificationActivity notes = next(MessageNotificationActivity.class);
		answered();
		ListView list = list(notes);
		assertEquals(3, rows(list).size());
		assertTrue(row(list, "收入结算说明") < row(list, "冬季呼吸道疾病高发提醒"));
		assertTrue(rows(list).get(0).contains("未读"));
		assertFalse(rows(list).get(2).contains("未读"));
		assertEquals(View.GONE, notes.findViewById(R.id.textview_nodata).getVisibility());

		tapRow(list, "冬季呼吸道疾病高发提醒");
		NotificationDetailActivity detail = next(NotificationDetailActivity.class);
		answered();
		assertEquals("冬季呼吸道疾病高发提醒", text(detail, R.id.textview_title));
		assertEquals("2026-12-08", text(detail, R.id.textview_time));
		assertTrue(text(detail, R.id.textview_content).contains("入冬以来呼吸道疾病高发"));
		assertEquals(1, Server.state.find("messages", "messageId", 2).getInt("isRead"));

		click(detail, "分享");
		tapInDialog(R.id.textview_share_qq);
		// The QQ share starts a chooser that wraps an ACTION_SEND intent and shows the
		// share-success toast.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), toast());
		// The share dialog is opened again for each weixin target, and each target has to send an
		// intent typed as an image.
		for (int to : new int[] {R.id.textview_share_weixin, R.id.textview_share_weixincircle}) {
			click(detail, "分享");
			tapInDialog(to);
			Intent picture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("image/*", ((Intent) picture.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		}

		destroy(detail);
		backTo(notes);
		assertFalse(rows(list).get(row(list, "冬季呼吸道疾病高发提醒")).contains("未读"));
	}

	@Test
	public void theNoDataLabelGoesOnceNotificationsCome() throws Exception {
		// The first message is kept so it can be put back after the list has been shown empty.
		JSONObject first = Server.state.find("messages", "messageId", 1);
		for (JSONObject message : Server.state.where("messages", "doctorId", 1)) {
			Server.state.remove("messages", message);
		}
		MainActivity main = login();
		click(main, "通知消息");
		MessageNotificationActivity notes = next(MessageNotificationActivity.class);
		answered();
		assertEquals(View.VISIBLE, notes.findViewById(R.id.textview_nodata).getVisibility());

		Server.state.list("messages").put(first);
		// Returning to the screen reloads it, so the restored message shows as the only row.
		backTo(notes);
		assertEquals(1, rows(list(notes)).size());
		assertEquals(View.GONE, notes.findViewById(R.id.textview_nodata).getVisibility());
	}

	private static ListView list(MessageNotificationActivity notes) {
		return (ListView) notes.findViewById(R.id.listview_message_notification);
	}
}
