// Stand-in for the RongCloud IMKit entry point (no registry serves it): init keeps the kit's context,
// connect and the client are the local stand-in client's.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongIM {

	private static final RongIM instance = new RongIM();

	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * 在 Application.onCreate 里调用
	 */
	public static void init(Context context) {
		RongContext.init(context);
	}

	public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
		return instance;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void disconnect() {
		RongIMClient.getInstance().disconnect();
	}

	public void logout() {
		RongIMClient.getInstance().logout();
	}

	/**
	 * 点击消息：返回 true 表示已处理
	 */
	public interface ConversationBehaviorListener {
		boolean onMessageClick(Context context, View view, Message message);
	}
}
