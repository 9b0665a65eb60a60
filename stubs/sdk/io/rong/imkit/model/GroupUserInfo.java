// Stand-in for the RongCloud IMKit's group member info (no registry serves it); the app has no groups.
package io.rong.imkit.model;

public class GroupUserInfo {

	private String nickname;

	public GroupUserInfo(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
}
