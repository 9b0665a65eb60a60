/*
 * Treats emoji as plain Unicode: text passes through unchanged, and an Emoji's code point becomes
 * its characters in a span-capable string.
 */
package com.obvorix.utils;

import android.text.SpannableString;

import io.rong.imkit.model.Emoji;

/**
 * 表情：表情是 Unicode 字符，由系统字体显示
 */
public class EmojiUtil {

	/**
	 * 含表情的文字，原样显示
	 */
	public static CharSequence ensure(String input) {
		return input;
	}

	/**
	 * 插入输入框的表情
	 */
	public static CharSequence emoji2SpannableString(Emoji emoji) {
		// Code points above U+FFFF become a surrogate pair, two chars.
		return new SpannableString(new String(Character.toChars(emoji.getCode())));
	}
}
