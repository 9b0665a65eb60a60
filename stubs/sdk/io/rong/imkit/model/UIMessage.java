// Stand-in for the RongCloud IMKit's displayed message (no registry serves it): a copy of a Message
// with its sender's info and upload progress.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class UIMessage extends Message {

	private UserInfo userInfo;
	private int progress;

	public static UIMessage obtain(Message message) {
		UIMessage uiMessage = new UIMessage();
		uiMessage.setConversationType(message.getConversationType());
		uiMessage.setTargetId(message.getTargetId());
		uiMessage.setMessageId(message.getMessageId());
		uiMessage.setMessageDirection(message.getMessageDirection());
		uiMessage.setSenderUserId(message.getSenderUserId());
		uiMessage.setReceivedStatus(message.getReceivedStatus());
		uiMessage.setSentStatus(message.getSentStatus());
		uiMessage.setReceivedTime(message.getReceivedTime());
		uiMessage.setSentTime(message.getSentTime());
		uiMessage.setObjectName(message.getObjectName());
		uiMessage.setExtra(message.getExtra());
		uiMessage.setContent(message.getContent());
		return uiMessage;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public int getProgress() {
		return progress;
	}
}
