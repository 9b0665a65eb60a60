/*
 * RongCloud message content for an accepted friend request carrying one text field, set at
 * construction and read back by getMessage.
 */
package com.obvorix.rongcloud;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义消息：同意添加好友
 */
public class AgreedFriendRequestMessage extends MessageContent {

	private String message;

	public AgreedFriendRequestMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
