/*
 * Formats d with exactly two decimal places using the default locale, e.g. 3.14159 gives "3.14".
 */
package com.obvorix.utils;

public class NumberUtil {
    public static String dotAfter2(double d) {
        return String.format("%.2f", d);
    }
}
