/*
 * Formats the current moment with a fresh SimpleDateFormat per call; getTime gives year-first text
 * with minute precision, used as the refresh time.
 */
package com.obvorix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按格式返回当前时间
     */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 刷新时间
     */
    public static String getTime() {
        return format("yyyy-MM-dd HH:mm");
    }
}
