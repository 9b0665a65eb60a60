// Stand-in for the RongCloud IM SDK's message model (no registry serves it): the fields the app reads
// and copies.
package io.rong.imlib.model;

public class Message {

	private Conversation.ConversationType conversationType;
	private String targetId;
	private int messageId;
	private MessageDirection messageDirection;
	private String senderUserId;
	private ReceivedStatus receivedStatus;
	private SentStatus sentStatus;
	private long receivedTime;
	private long sentTime;
	private String objectName;
	private String extra;
	private MessageContent content;

	/**
	 * 待发送的消息
	 */
	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message message = new Message();
		message.setTargetId(targetId);
		message.setConversationType(type);
		message.setContent(content);
		message.setMessageDirection(MessageDirection.SEND);
		message.setSentStatus(SentStatus.SENDING);
		message.setReceivedStatus(new ReceivedStatus(0));
		return message;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(Conversation.ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public ReceivedStatus getReceivedStatus() {
		return receivedStatus;
	}

	public void setReceivedStatus(ReceivedStatus receivedStatus) {
		this.receivedStatus = receivedStatus;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}

	public enum MessageDirection {
		SEND, RECEIVE
	}

	/**
	 * getValue/setValue 用于存储
	 */
	public enum SentStatus {
		SENDING(1), FAILED(2), SENT(3), READ(4);

		private final int value;

		SentStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * 未知的值返回 null
		 */
		public static SentStatus setValue(int value) {
			for (SentStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}
	}

	/**
	 * 接收状态标志位：1 为已读
	 */
	public static class ReceivedStatus {
		private final int flag;

		public ReceivedStatus(int flag) {
			this.flag = flag;
		}

		public boolean isRead() {
			return (flag & 1) == 1;
		}
	}
}
