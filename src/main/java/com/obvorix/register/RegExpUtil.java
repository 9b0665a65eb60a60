/*
 * Input checks for sign-up: phone number format and minimum password length.
 */
package com.obvorix.register;

import android.text.TextUtils;

/**
 * 验证正则表达式
 */
public class RegExpUtil {

    /**
     * 是否为手机号
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Whole-string match: 11 digits, a leading 1 then 3, 5, 7 or 8, e.g. "13812345678" passes
        // and "12812345678" fails.
        String telRegex = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * 密码是否有效
     * @param password
     * @return
     */
    public static boolean passwordValid(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }
}
