// Stand-in for the RongCloud IMKit's message history loader (no registry serves it): the stand-in
// keeps no history, so the latest messages are an empty list.
package io.rong.imkit.model;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class EmojiMessageAdapter {

	private static EmojiMessageAdapter instance;

	public static EmojiMessageAdapter getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new EmojiMessageAdapter();
	}

	public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, RongIMClient.ResultCallback<List<UIMessage>> callback) {
		callback.onSuccess(new ArrayList<UIMessage>());
	}
}
