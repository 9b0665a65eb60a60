// Stand-in for the RongCloud IMKit's EventBus events (no registry serves it): voice input start/stop
// and a received voice message having been listened to.
package io.rong.imkit.model;

public class Event {

	public static class VoiceInputOperationEvent {
		public static final int STATUS_INPUTING = 1;
		public static final int STATUS_INPUT_COMPLETE = 2;
		private int status;

		public static VoiceInputOperationEvent obtain(int status) {
			VoiceInputOperationEvent event = new VoiceInputOperationEvent();
			event.status = status;
			return event;
		}

		public int getStatus() {
			return status;
		}
	}

	/**
	 * 收到的语音消息已播放
	 */
	public static class MessageListenedEvent {
		private int latestMessageId;

		public static MessageListenedEvent obtain(int messageId) {
			MessageListenedEvent event = new MessageListenedEvent();
			event.latestMessageId = messageId;
			return event;
		}

		public int getLatestMessageId() {
			return latestMessageId;
		}
	}
}
