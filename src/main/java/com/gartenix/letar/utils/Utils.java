package com.gartenix.letar.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Player-screen helpers. */
public class Utils {

    public static void hideKeyboard(Activity activity) {
        BaseUtil.hideKeyboard(activity);
    }

    /** Hides (true) or shows (false) the status bar, for full-screen video. */
    public static void switchFullScreen(Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
