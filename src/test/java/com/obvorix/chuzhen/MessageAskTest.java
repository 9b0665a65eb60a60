/*
 * Tests the text consultation list. The open asks are listed newest first with unread badges.
 * Tapping one clears its badge, lowers the app's text count by one, opens its chat and marks the
 * question read on the server. An ask closed on the server before the tap drops out of the list,
 * starts nothing, is stored as closed and appears on the closed-ask screen. A destroyed list stops
 * reacting to new chat messages.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.dao.DaoUtil;
import com.obvorix.server.Server;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The text consultations, stored through DaoUtil; the closed ones. */
public class MessageAskTest extends WorkTabSupport {

	@Test
	public void theServersAsksAreListedAndATapReadsOneAndOpensItsChat() throws Exception {
		MessageAskActivity asks = openAsks(login());
		ListView list = asksList(asks);
		// the open asks, newest first, with their unread replies; the closed one is not among them
		int cough = row(list, "咳嗽三天，夜里加重");
		assertTrue(cough >= 0 && cough < row(list, "胸闷气短") && row(list, "胸闷气短") < row(list, "鼻塞流涕一周"));
		assertEquals(-1, row(list, "湿疹复发"));
		assertEquals("2", unread(list, "咳嗽三天，夜里加重"));
		assertEquals("", unread(list, "胸闷气短"));
		assertEquals("1", unread(list, "鼻塞流涕一周"));
		assertTrue(rows(list).get(cough).contains("李小明 男 6岁 付费"));
		// The app-wide count is read before the tap so that a drop of exactly one can be checked.
		int textNum = MyApplication.getInstance().getTextNum();

		tapRow(list, "鼻塞流涕一周");
		answered();
		ChatActivity chat = next(ChatActivity.class);
		assertEquals("discussion-3", chat.getIntent().getStringExtra("discussionId"));
		assertEquals("", unread(list, "鼻塞流涕一周"));
		assertEquals(textNum - 1, MyApplication.getInstance().getTextNum());
		// the question itself is marked read on the server
		waitFor(() -> Server.state.find("questions", "questionId", 3).getInt("unReadTotalMessages") == 0);
		// Question 1 is untouched and keeps its two unread replies, so marking a question read
		// only affects the ask that was tapped.
		assertEquals(2, Server.state.find("questions", "questionId", 1).getInt("unReadTotalMessages"));
	}

	@Test
	public void anAskClosedMeanwhileMovesToTheClosedList() throws Exception {
		MessageAskActivity asks = openAsks(login());
		// The server closes question 3 after the list is shown, so the list still holds the row
		// when it is tapped.
		Server.state.find("questions", "questionId", 3).put("isclosed", 1);
		tapRow(asksList(asks), "鼻塞流涕一周");
		answered();
		assertEquals(-1, row(asksList(asks), "鼻塞流涕一周"));
		// Nothing is started: the tap removes the row instead of opening the chat.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(1, DaoUtil.queryAsk(3).getIsclosed());

		click(asks, "已关闭");
		AskCloseActivity closed = next(AskCloseActivity.class);
		assertTrue(row(asksList(closed), "湿疹复发") >= 0);
		tapRow(asksList(closed), "鼻塞流涕一周");
		assertEquals("discussion-3", next(ChatActivity.class).getIntent().getStringExtra("discussionId"));
	}

	@Test
	public void aClosedAsksScreenNoLongerFollowsTheStore() throws Exception {
		MessageAskActivity asks = openAsks(login());
		destroy(asks);
		// A one-element array lets the anonymous observer set a flag that the test reads
		// afterwards.
		boolean[] called = {false};
		asksList(asks).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				called[0] = true;
			}
		});
		ChatTest.patientSays("discussion-2", "医生，我今天好多了");
		assertFalse(called[0]);
	}

	/** The unread badge of the row showing the text, "" while hidden. */
	private static String unread(ListView list, String text) {
		View badge = inRow(list, row(list, text), R.id.textview_item_number);
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}
}
