/*
 * Looks up the active network through one private helper and reports either whether it is
 * connected or which of four type codes applies. A null context, no connectivity service or no
 * active network all count as no connection.
 */
package com.gartenix.letar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/** Network state checks. */
public class NetUtils {

    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_CMWAP = 2;
    public static final int NETTYPE_CMNET = 3;

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 0: no connection, 1: Wi-Fi (or another unmetered link such as Ethernet), 2: mobile data
     * through a WAP gateway, 3: other mobile data.
     */
    public static int getNetype(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extra = info.getExtraInfo();
            // A mobile link whose extra info contains "wap" in any letter case gives 2; for
            // example, "cmwap" gives 2 and "cmnet" gives 3.
            if (!TextUtils.isEmpty(extra) && extra.toLowerCase().contains("wap")) {
                return NETTYPE_CMWAP;
            }
            return NETTYPE_CMNET;
        }
        // Any connected type that is not mobile ends here, including Bluetooth or VPN.
        return NETTYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
