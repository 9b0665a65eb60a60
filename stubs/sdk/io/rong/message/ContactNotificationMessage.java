// Stand-in for the RongCloud IM SDK's contact notification (no registry serves it); the app only logs
// its message and extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {

	private String message;
	private String extra;

	public ContactNotificationMessage(String message, String extra) {
		this.message = message;
		this.extra = extra;
	}

	public String getMessage() {
		return message;
	}

	public String getExtra() {
		return extra;
	}
}
