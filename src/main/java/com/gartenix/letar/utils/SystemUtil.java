package com.gartenix.letar.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/** Process and version information of this app. */
public class SystemUtil {

    /** Name of the current process (the package name for the main process). */
    public static String getAppProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getPackageName();
    }

    /** versionName of the installed package, or "" when it is unknown. */
    public static String getAppVersion(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        String pkg = packageName == null ? context.getPackageName() : packageName;
        // A secondary process is named "package:suffix".
        int colon = pkg.indexOf(':');
        if (colon > 0) {
            pkg = pkg.substring(0, colon);
        }
        try {
            String name = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
