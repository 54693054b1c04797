/*
 * Sets the number on the app's launcher-icon badge. The count is clamped to zero or more and
 * addressed to the app's launch activity. A badge-update broadcast is always sent, and on Huawei
 * or Honor devices the launcher's content provider is also called. Without a launch activity
 * nothing is sent.
 */
package com.gartenix.letar.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Unread-count badge on the launcher icon. Launchers that support badges take the count by
 * broadcast (Samsung, LG, HTC, Sony-style) or, on Huawei, through the launcher's content
 * provider; others ignore it.
 */
public class BadgeNumberManager {

    private static final String TAG = "BadgeNumberManager";
    private final Context context;

    private BadgeNumberManager(Context context) {
        // The application context is kept so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        // Negative counts become 0, e.g. setBadgeNumber(-3) sends 0, which clears the badge on
        // launchers that honour the broadcast.
        int count = Math.max(0, number);
        ComponentName launcher = launcherComponent();
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
        // The manufacturer check ignores case, so both "HUAWEI" and "huawei" match.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Bundle extra = new Bundle();
                extra.putString("package", launcher.getPackageName());
                extra.putString("class", launcher.getClassName());
                extra.putInt("badgenumber", count);
                context.getContentResolver().call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            } catch (Exception e) {
                // Failure here is only logged, because the broadcast has already been sent and a
                // launcher without this provider must not crash the caller.
                Log.w(TAG, "Huawei launcher badge not updated", e);
            }
        }
    }

    private ComponentName launcherComponent() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher entry; setBadgeNumber then does nothing.
        return launch == null ? null : launch.getComponent();
    }
}
