/*
 * Reads the display's full width and height in pixels from the context's resources.
 */
package com.obvorix.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DensityUtil {

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
