/*
 * Answers whether floating windows over other apps are allowed, depending on the Android version.
 * From Marshmallow the platform's Settings.canDrawOverlays decides, and below KitKat the answer is
 * always true. In between, the hidden AppOpsManager.checkOp is called by reflection for this app's
 * package.
 */
package com.gartenix.letar.butteryhatch;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/** Whether this app may draw floating windows over other apps. */
public class PermissionUtils {

    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW (hidden constant). */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp(int, int, String) is not public API, so any failure to find or call it
            // counts as not allowed, and so does a result that is not an Integer.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
