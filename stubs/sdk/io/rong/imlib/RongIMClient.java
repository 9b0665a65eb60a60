// Stand-in for the RongCloud IM SDK's client (no registry serves it; no network here): connect,
// discussions and sending are answered locally on the main thread, and receiveMessage() plays the IM
// server delivering a message to the listener the app registered.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class RongIMClient {

	private static final RongIMClient instance = new RongIMClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	// 本地消息 id：从 2016 年起的秒数开始递增，重启后不与已存的 id 重复
	private static final AtomicInteger lastMessageId = new AtomicInteger((int) ((System.currentTimeMillis() - 1451606400000L) / 1000));
	private static String currentUserId;
	private static OnReceiveMessageListener receiveMessageListener;

	public static RongIMClient getInstance() {
		return instance;
	}

	/**
	 * 没有 token 服务：非空的 token 就是用户 id
	 */
	public static RongIMClient connect(final String token, final ConnectCallback callback) {
		// Unlike the RongCloud SDK, which connects to its IM server with the token, no server is
		// reached here and onError is never called.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					currentUserId = token;
					callback.onSuccess(token);
				}
			}
		});
		return instance;
	}

	public void disconnect() {
		currentUserId = null;
	}

	public void logout() {
		currentUserId = null;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/**
	 * 替身专用：IM 服务器推来一条消息（测试用它扮演患者）。消息得到 id、接收方向和时间，
	 * 然后在主线程交给 setOnReceiveMessageListener 注册的监听
	 */
	public static void receiveMessage(final Message message) {
		long now = System.currentTimeMillis();
		if (message.getMessageId() == 0) {
			message.setMessageId(lastMessageId.incrementAndGet());
		}
		message.setMessageDirection(Message.MessageDirection.RECEIVE);
		if (message.getReceivedStatus() == null) {
			message.setReceivedStatus(new Message.ReceivedStatus(0));
		}
		message.setSentStatus(Message.SentStatus.SENT);
		message.setReceivedTime(now);
		if (message.getSentTime() == 0) {
			message.setSentTime(now);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (receiveMessageListener != null) {
					receiveMessageListener.onReceived(message, 0);
				}
			}
		});
	}

	/**
	 * The name and member list are ignored, and a random UUID comes back on the main thread, where
	 * the SDK creates the discussion on its server.
	 */
	public void createDiscussion(String name, List<String> userIdList, final CreateDiscussionCallback callback) {
		final String discussionId = UUID.randomUUID().toString();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(discussionId);
			}
		});
	}

	/**
	 * 没有本地会话库
	 */
	public void getConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Conversation> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(null);
			}
		});
	}

	/**
	 * This always reports true and changes no unread count, where the SDK clears the stored unread
	 * status of the conversation.
	 */
	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
		if (callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(true);
				}
			});
		}
	}

	/**
	 * 先以 SENDING 状态交给 resultCallback（消息已有 id 和时间），再报发送成功
	 */
	public void sendMessage(final Message message, String pushContent, String pushData, final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
		// Push content and push data are ignored and nothing leaves the device, and onError is
		// never called, unlike the SDK, which reports send failures there.
		prepareSending(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (resultCallback != null) {
					resultCallback.onSuccess(message);
				}
				message.setSentStatus(Message.SentStatus.SENT);
				if (callback != null) {
					callback.onSuccess(message.getMessageId());
				}
			}
		});
	}

	/**
	 * 没有上传：onAttached、onProgress(100) 后即成功，图片只有本地 uri
	 */
	public void sendImageMessage(final Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {
		prepareSending(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onAttached(message);
				callback.onProgress(message, 100);
				message.setSentStatus(Message.SentStatus.SENT);
				callback.onSuccess(message);
			}
		});
	}

	private void prepareSending(Message message) {
		message.setMessageId(lastMessageId.incrementAndGet());
		message.setMessageDirection(Message.MessageDirection.SEND);
		message.setSenderUserId(currentUserId);
		message.setSentStatus(Message.SentStatus.SENDING);
		message.setSentTime(System.currentTimeMillis());
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onError(Integer messageId, ErrorCode errorCode);

		public abstract void onSuccess(Integer messageId);
	}

	public static abstract class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode errorCode);

		public abstract void onSuccess(Message message);

		public abstract void onProgress(Message message, int progress);
	}

	public static abstract class CreateDiscussionCallback {
		public abstract void onSuccess(String discussionId);

		public abstract void onError(ErrorCode errorCode);
	}

	/**
	 * 替身从不失败，没有错误码
	 */
	public enum ErrorCode {
	}
}
