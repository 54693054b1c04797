package com.gartenix.letar.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/** Top inset of the screen: the status bar, or the display cutout when that is taller. */
public class NotchScreenUtils {

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int height = StatusBarUtil.getStatusBarHeight(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = activity.getWindow().getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                height = Math.max(height, cutout.getSafeInsetTop());
            }
        }
        return height;
    }
}
