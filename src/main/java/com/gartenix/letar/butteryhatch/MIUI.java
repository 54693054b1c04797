package com.gartenix.letar.butteryhatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** Xiaomi (MIUI) specifics of the floating-window permission. */
public class MIUI {

    /** True on a MIUI ROM (it sets the ro.miui.ui.version.name system property). */
    public static boolean rom() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Opens MIUI's permission editor for this app so the user can allow floating windows; falls
     * back to the app's system settings page.
     */
    public static void req(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(details);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
