/*
 * Reads and writes boolean, String and int values in one private SharedPreferences file named
 * "user". Each save commits synchronously on the calling thread. Each read returns false, "" or 0
 * for a missing key, so an unset key looks the same as a stored default.
 */
package com.obvorix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvorix.MyApplication;

/*
* 处理保存的数据或者获取数据
* */
public class PreferenceUtil {

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        // commit blocks until the value is written, and its success result is ignored.
        settings.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public static void saveString(String key, String value) {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void saveInt(String key, int value) {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        settings.edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        SharedPreferences settings = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Reading a key that was stored as another type throws ClassCastException.
        return settings.getInt(key, 0);
    }

}
