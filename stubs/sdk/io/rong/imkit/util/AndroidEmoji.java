// Stand-in for the RongCloud IMKit's emoji set (no registry serves it): a short list of Unicode emoji
// that the system font draws.
package io.rong.imkit.util;

import io.rong.imkit.model.Emoji;

import java.util.ArrayList;
import java.util.List;

public class AndroidEmoji {

	private static final int[] CODES = {
			0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
			0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F613, 0x1F614, 0x1F618, 0x1F61C, 0x1F620,
			0x1F621, 0x1F622, 0x1F625, 0x1F628, 0x1F62D, 0x1F631, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764};

	public static List<Emoji> getEmojiList() {
		List<Emoji> list = new ArrayList<Emoji>();
		for (int code : CODES) {
			list.add(new Emoji(code));
		}
		return list;
	}
}
