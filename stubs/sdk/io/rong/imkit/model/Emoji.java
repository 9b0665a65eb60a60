// Stand-in for the RongCloud IMKit's emoji (no registry serves it): one Unicode code point, drawn by the
// system font.
package io.rong.imkit.model;

public class Emoji {

	private int code;

	public Emoji(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
