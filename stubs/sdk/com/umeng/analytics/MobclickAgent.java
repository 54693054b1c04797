// Stand-in for the Umeng analytics/common SDK. Maven Central serves com.umeng.umsdk:common 9.5.6, but
// that build has no MobclickAgent.startWithConfigure/UMAnalyticsConfig (which App.kt calls), and it
// reports to the vendor's servers; so the calls are kept here and nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** The app's analytics settings (app key and distribution channel). */
    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    private static UMAnalyticsConfig config;
    private static String currentPage;
    private static String profileId;

    public static void startWithConfigure(UMAnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void onProfileSignOff() {
        profileId = null;
    }
}
