// Stand-in for the Umeng analytics/common SDK. Maven Central serves com.umeng.umsdk:common 9.5.6, but
// that build has no MobclickAgent.startWithConfigure/UMAnalyticsConfig (which App.kt calls), and it
// reports to the vendor's servers; so the calls are kept here and nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Keeps the app key and channel; there is no analytics service to register with. */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }
}
