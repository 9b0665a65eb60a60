// Stand-in for the RongCloud IM SDK's user info (no registry serves it): the name the chat list shows.
package io.rong.imlib.model;

public class UserInfo {

	private String name;

	/**
	 * Only a name is kept, unlike the SDK's UserInfo, which is built from a user id, a name and a
	 * portrait uri.
	 */
	public UserInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
