/*
 * Robolectric tests of the chat screen reached from the work tab's asks list. They cover sending
 * text, emoji, voice, pictures, clinic hours and appointments, closing a consultation on the
 * server along with the path where the server refuses, and patient messages injected through
 * RongIMClient. Voice uses MediaRecorder shadows that either leave bytes in the output file or
 * fail on stop. Each test logs in from scratch and checks both the chat's adapter and the
 * replacement server's state.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemMessage;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import io.rong.imkit.tools.SelectPictureActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** A chat with a patient — what the doctor sends, closing, what the patient sends. */
public class ChatTest extends WorkTabSupport {

	@Test
	@Config(shadows = Microphone.class)
	public void textEmojiVoiceAndPictureAreSentAndListed() throws Exception {
		// The chat is opened from the asks list by its question text; answered lets its first
		// requests finish before the banner text is checked.
		ChatActivity chat = openChat(openAsks(login()), "咳嗽三天，夜里加重");
		answered();
		assertTrue(text(chat, R.id.anchor2).contains("结束本次咨询后，您可收入20"));

		type(chat, R.id.edittext_chat, "今天咳嗽好些了吗");
		click(chat, "发送");
		// The adapter's last item changes once the send completes, so the test waits on it before
		// reading the row.
		waitFor(() -> "今天咳嗽好些了吗".equals(last(chat).getContent()));
		assertTrue(lastRow(chat).contains("今天咳嗽好些了吗"));

		click(chat, "表情");
		// The emoji panel's first page, the GridView two levels inside rc_flow's first child.
		GridView page = (GridView) ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_flow)).getChildAt(0)).getChildAt(0);
		// Picks the first emoji, as a tap on cell 0 would.
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		click(chat, "发送");
		waitFor(() -> "\uD83D\uDE00".equals(last(chat).getContent()));

		// hold to talk for two and a half seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Just before this, every media source is set to report 2000 ms; the press lasts 2500 ms
		// of looper time.
		holdToTalk(chat, 2500);
		// Format 1 marks the voice item, as 2 marks the picture further down.
		waitFor(() -> last(chat).getFormat() == 1);
		// The duration is in whole seconds: 2, which the row shows as 2''.
		assertEquals(2, last(chat).getmDuration());
		assertTrue(lastRow(chat).contains("2''"));

		// a picture in the gallery
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "rash.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting into MediaStore gives a content uri and, through its DATA column, a file path;
		// the test then fills that path with a real 8 by 8 PNG so the picture can be read.
		Uri uri = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = chat.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File picture = new File(row.getString(0));
		row.close();
		// The path may lie in folders that do not exist yet.
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(chat, "＋");
		click(chat, "图片");
		// The picker never runs: its intent is checked, and its result is handed straight back
		// with the picture's uri.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> last(chat).getFormat() == 2);
		// The sent item refers to the file behind the content uri, as a file uri.
		assertEquals(Uri.fromFile(picture).toString(), last(chat).getmLocalUri());
	}

	@Test
	public void clinicHoursAndAnAppointmentAreSentAsText() throws Exception {
		ChatActivity chat = openChat(openAsks(login()), "咳嗽三天，夜里加重");
		click(chat, "＋");
		// Clinic hours open a dialog, whose send button sends them as one text.
		click(chat, "门诊时间");
		tapInDialog(R.id.textview_send);
		waitFor(() -> "我的门诊时间：星期一上午（门诊楼2层），星期三下午（门诊楼2层）".equals(last(chat).getContent()));

		click(chat, "预约");
		AdditionReserveActivity reserve = next(AdditionReserveActivity.class);
		tap(reserve, "预约时间");
		// Confirms the date and time dialog with whatever it shows.
		tapInDialog(R.id.btn_datetime_sure);
		tap(reserve, "预约地点");
		AddressInputActivity address = next(AddressInputActivity.class);
		type(address, R.id.edittext_address, "门诊楼2层儿科3诊室");
		click(address, "保存");
		// The address comes back to the reserve screen as a result.
		returned(address, reserve);
		type(reserve, R.id.edittext_message, "请带上之前的化验单");
		click(reserve, "完成");
		answered();
		// Exactly one appointment with that message reaches the server, for patient 1.
		List<JSONObject> appointments = Server.state.where("appointments", "message", "请带上之前的化验单");
		assertEquals(1, appointments.size());
		JSONObject appointment = appointments.get(0);
		assertEquals(1, appointment.getInt("patientId"));
		returned(reserve, chat);
		// The expected chat text is built from the date and timespan the server stored, so it does
		// not depend on what the picker showed.
		waitFor(() -> ("李小明,您好，我给您安排的预约就诊时间：" + appointment.getString("appointmentDate") + " " + appointment.getString("timespan")
				+ "，预约就诊地址：门诊楼2层儿科3诊室，请及时来就诊").equals(last(chat).getContent()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePlusPanelStaysOpenTillTheTextFieldIsTappedAndTheDoctorsTextShowsWhole() throws Exception {
		// Native graphics gives a real layout, so isShown and view positions mean something.
		ChatActivity chat = openChat(openAsks(login()), "咳嗽三天，夜里加重");
		click(chat, "＋");
		// Lets the panel's posted work run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chat.findViewById(R.id.layout1).isShown());
		click(chat, "门诊时间");
		tapInDialog(R.id.textview_send);
		waitFor(() -> last(chat).getContent().startsWith("我的门诊时间"));
		ListView list = chatList(chat);
		TextView bubble = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.textview_content);
		assertEquals(last(chat).getContent(), bubble.getText().toString());
		// The bubble starts inside its parent's left padding, so it is not pushed off the left
		// edge.
		assertTrue(bubble.getLeft() >= ((View) bubble.getParent()).getPaddingLeft());

		View field = chat.findViewById(R.id.edittext_chat);
		long down = SystemClock.uptimeMillis();
		// A real down and up sequence rather than performClick, so it reaches the field's touch
		// handling.
		field.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.GONE, chat.findViewById(R.id.layout1).getVisibility());
	}

	@Test
	public void closingEndsTheConsultationOnTheServer() throws Exception {
		MessageAskActivity asks = openAsks(login());
		ChatActivity chat = openChat(asks, "胸闷气短");
		click(chat, "结束咨询");
		tapInDialog(R.id.textview_send);
		answered();
		assertTrue(chat.isFinishing());
		// On the server question 2 now has isclosed set to 1, and the asks list no longer shows
		// it.
		assertEquals(1, Server.state.find("questions", "questionId", 2).getInt("isclosed"));
		assertEquals(-1, row(asksList(asks), "胸闷气短"));
	}

	@Test
	public void aPatientsMessageShowsInTheOpenChatElseRaisesTheBadgeAndNotifies() throws Exception {
		MainActivity main = login();
		MessageAskActivity asks = openAsks(main);
		ChatActivity chat = openChat(asks, "胸闷气短");
		// The chat is open, so the message lands in its list and raises no notification.
		patientSays("discussion-2", "医生，我今天好多了");
		assertEquals("医生，我今天好多了", last(chat).getContent());
		assertTrue(lastRow(chat).contains("医生，我今天好多了"));
		assertTrue(notifications().isEmpty());

		// With the chat and the asks list destroyed and main resumed, the next message has no open
		// chat to land in.
		destroy(chat);
		destroy(asks);
		backTo(main);
		// The badge count is taken before the second message, so the check is relative.
		int badge = Integer.parseInt(badge(main, R.id.textview_number_tuwenzixun));
		patientSays("discussion-2", "晚上还要吃药吗？");
		assertEquals(1, DaoUtil.queryAsk(2).getUnReadCount());
		assertEquals(String.valueOf(badge + 1), badge(main, R.id.textview_number_tuwenzixun));
		assertEquals(View.VISIBLE, main.getRedpointChuzhen().getVisibility());
		Notification notification = notifications().get(0);
		assertEquals("张伟", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("晚上还要吃药吗？", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Opening the notification shows the message and clears the unread count.
		ChatActivity opened = open(notification, ChatActivity.class);
		assertEquals("晚上还要吃药吗？", last(opened).getContent());
		assertEquals(0, DaoUtil.queryAsk(2).getUnReadCount());
	}

	@Test
	public void aChatForAnAskNotStoredHereOpensEmptyAndCloses() throws Exception {
		MessageAskActivity asks = openAsks(login());
		// A push for a discussion that has no local ask.
		push("新消息", "你好", "chat?discussionId='discussion-elsewhere'", 0);
		ChatActivity chat = open(notifications().get(0), ChatActivity.class);
		// A chat opened this way has an empty title.
		assertEquals("", text(chat, R.id.textview_title));
		destroy(chat);

		// a question of the patient that this phone has not stored, opened from the patient's consultation records
		Server.state.add("questions", "questionId", new JSONObject(Server.state.find("questions", "questionId", 1).toString())
				.put("discussionId", "discussion-elsewhere").put("msgTime", "2026-12-16 08:00"));
		// The copy's distinct time is what the records row is found by below.
		ChatActivity withAsk = openChat(asks, "咳嗽三天，夜里加重");
		click(withAsk, "更多");
		// The 更多 menu is a popup window; its content view is searched for the details entry.
		withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "患者详情").performClick();
		PatientDetailActivity patient = next(PatientDetailActivity.class);
		answered();
		tap(patient, "咨询记录");
		CounselingRecordActivity records = next(CounselingRecordActivity.class);
		answered();
		tapRow((ListView) records.findViewById(R.id.listview_counsel_tuwen), "2026-12-16 08:00");
		ChatActivity opened = next(ChatActivity.class);
		// The records list opens such an ask with the same empty title.
		assertEquals("", text(opened, R.id.textview_title));
		destroy(opened);
	}

	@Test
	public void aRecycledVoiceRowShowsItsTimeAndAsAPatientsTextRowItsAvatarOpensThePatient() throws Exception {
		ChatActivity chat = openChat(openAsks(login()), "胸闷气短");
		// the chat's first messages (long ago): the patient's voices 1 and 10 minutes apart, then a text
		for (long minute : new long[] {0, 1, 10, 11}) {
			// Each message's sent time is the fixed base plus its minute offset in milliseconds;
			// minute 10, for example, is 600000 ms later.
			Message message = Message.obtain("discussion-2", Conversation.ConversationType.DISCUSSION,
					minute < 11 ? VoiceMessage.obtain(Uri.parse("file:///voice.amr"), 2) : TextMessage.obtain("医生，我好多了"));
			message.setSentTime(1600000000000L + minute * 60000);
			RongIMClient.receiveMessage(message);
		}
		// Runs the handlers that the received messages posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = chatList(chat);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.rc_time).getVisibility());
		// Passes the previous row back as convertView, as a scrolling list recycles rows, so
		// getView must set the time label again rather than keep its old state.
		row = list.getAdapter().getView(2, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rc_time).getVisibility());
		// The recycled row is reused again for the next position, and its avatar is expected to
		// open the patient's details.
		row = list.getAdapter().getView(3, row, list);
		assertTrue(row.findViewById(R.id.imageview_avatar).performClick());
		assertEquals(PatientDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCloseTheServerRefusesLeavesTheConsultationOpen() throws Exception {
		ChatActivity chat = openChat(openAsks(login()), "胸闷气短");
		// The close request is refused after this reset.
		Server.reset(); // the login has expired meanwhile
		click(chat, "结束咨询");
		tapInDialog(R.id.textview_send);
		answered();
		assertFalse(chat.isFinishing());
		// The local ask stays open, and the server's message appears as a toast.
		assertEquals(0, DaoUtil.queryAsk(2).getIsclosed());
		assertEquals("登录已失效，请重新登录", toast());
	}

	@Test
	@Config(shadows = SilentMicrophone.class)
	public void aTooShortPressReleasesTheMicrophone() throws Exception {
		ChatActivity chat = openChat(openAsks(login()), "胸闷气短");
		holdToTalk(chat, 300);
		shadowOf(Looper.getMainLooper()).idle();
		// The recorder whose stop threw is still expected to end up released.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, SilentMicrophone.last.getState());
	}

	/** Switches to voice and holds the talk button for the given time. */
	private static void holdToTalk(Activity chat, long millis) {
		// Switches the input to voice so the talk button is shown.
		chat.findViewById(R.id.button_chat_yuyin).performClick();
		View hold = chat.findViewById(R.id.edittext_yuyin);
		long down = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Advances the main looper's clock by the hold time, running timers that the press
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The UP's event time is the down time plus the hold, matching the looper time advanced.
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The patient's side: the IM server hands the app a text in the discussion. */
	static void patientSays(String discussionId, String text) {
		RongIMClient.receiveMessage(Message.obtain(discussionId, Conversation.ConversationType.DISCUSSION, TextMessage.obtain(text)));
		// Runs what the message's arrival posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView chatList(Activity chat) {
		return (ListView) chat.findViewById(R.id.listview_chat);
	}

	/** The newest message of the chat. */
	static ItemMessage last(Activity chat) {
		ListView list = chatList(chat);
		// The adapter's last item, which need not be drawn on screen.
		return (ItemMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	private static String lastRow(Activity chat) {
		List<String> rows = rows(chatList(chat));
		// Throws IndexOutOfBoundsException when the list has no rows.
		return rows.get(rows.size() - 1);
	}

	/** Robolectric's recorder writes nothing: this one leaves a few bytes in its file, as a microphone would. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			// super.stop ends the recording first; the output file then gets a few bytes so that
			// it is not empty.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A press too short for anything to be captured: stopping fails, as a device's recorder does. */
	@Implements(MediaRecorder.class)
	public static class SilentMicrophone extends ShadowMediaRecorder {
		/**
		 * Static, so the test can reach the instance the app created; it is set on stop.
		 */
		static ShadowMediaRecorder last;

		@Implementation
		@Override
		protected void stop() {
			last = this;
			// Throwing from stop models a recorder that captured nothing; the test checks that the
			// app still releases it.
			throw new RuntimeException("stop failed.");
		}
	}
}
