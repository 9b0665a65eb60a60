// Stand-in for the RongCloud IMKit log helper (no registry serves it): writes to android.util.Log under
// the caller's class name.
package io.rong.imkit;

import android.util.Log;

public class RLog {

	public static void d(Object obj, String tag, String msg) {
		Log.d(obj.getClass().getSimpleName(), tag + ": " + msg);
	}

	public static void w(Object obj, String tag, String msg) {
		Log.w(obj.getClass().getSimpleName(), tag + ": " + msg);
	}

	public static void e(Object obj, String tag, String msg) {
		Log.e(obj.getClass().getSimpleName(), tag + ": " + msg);
	}
}
