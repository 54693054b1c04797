package com.gartenix.widgets.multiImageSelector.utils;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /** dp to pixels for this device, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
