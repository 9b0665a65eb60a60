/*
 * Looks up a color resource through the application's Resources.
 */
package com.obvorix.utils;

import com.obvorix.MyApplication;

public class ApiCompatible {
	public static int getColor(int resId) {
		return MyApplication.getInstance().getResources().getColor(resId);
	}
}
