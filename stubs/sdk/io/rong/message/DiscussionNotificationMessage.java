// Stand-in for the RongCloud IM SDK's discussion notification (no registry serves it); the app only
// logs its operator.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class DiscussionNotificationMessage extends MessageContent {

	private String operator;

	public DiscussionNotificationMessage(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}
}
