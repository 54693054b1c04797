/*
 * Converts dp to pixels and reads the screen size from the context's display metrics.
 */
package com.gartenix.openapi.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** dp to pixels, rounded: 10dp at density 2.0 is 20px. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15dp at
        // density 1.5 is 22.5, so it becomes 23.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
