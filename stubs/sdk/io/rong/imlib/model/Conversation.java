// Stand-in for the RongCloud IM SDK's conversation model (no registry serves it): the conversation
// types the app names; there is no local conversation store.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, PUBLIC_SERVICE, APP_PUBLIC_SERVICE
	}
}
