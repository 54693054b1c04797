package com.gartenix.hgapp.tools;

import android.content.Context;

import com.gartenix.letar.butteryhatch.DimensionUtils;

/**
 * The HG screens' name for the dp to pixel conversion of {@link DimensionUtils}.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        return DimensionUtils.dip2px(context, dpValue);
    }
}
