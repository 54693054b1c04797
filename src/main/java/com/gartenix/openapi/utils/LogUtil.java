/*
 * Forwards debug, error and warning messages to android.util.Log only while the shared showLog
 * flag is true; the one-argument overloads log under the fixed tag "LogUtil".
 */
package com.gartenix.openapi.utils;

import android.util.Log;

/**
 * Logging that can be switched off as a whole (App sets showLog = false).
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static boolean showLog = true;

    public static void d(String tag, String msg) {
        if (showLog) {
            // String.valueOf logs a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (showLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }
}
