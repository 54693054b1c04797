package com.gartenix.openapi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gartenix.openapi.constant.AIIConstant;

import java.io.File;

/**
 * State of the packet protocol: the session id sent as "s" in every packet.
 */
public class PacketUtil {

    /** Session id sent with every packet; null (sent as "") until a session exists. */
    public static String session_id;

    /** Position of the chapter last picked in the course catalogue. */
    public static int posit;

    /** The signed-in user's cache directory: {cache dir}/{AIIConstant.USER_ID}. */
    public static String getCacheDir(Context context) {
        return new File(context.getCacheDir(), String.valueOf(AIIConstant.USER_ID)).getAbsolutePath();
    }

    /** The app's versionName, or "" if it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
