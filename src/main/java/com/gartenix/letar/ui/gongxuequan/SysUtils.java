package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;

/**
 * Size helpers for the co-learning lists.
 */
public class SysUtils {

    private SysUtils() {
    }

    /** dp to pixels for this device, rounded. */
    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
