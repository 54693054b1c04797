package com.gartenix.letar.butteryhatch;

import android.content.Context;

public class DimensionUtils {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
