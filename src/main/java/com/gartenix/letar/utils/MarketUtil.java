package com.gartenix.letar.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens an app's page in an app store. */
public class MarketUtil {

    /**
     * Shows appPackage in the store app marketPackage, or in any store when marketPackage is
     * empty; a toast says so when no store is installed.
     */
    public static void toMarket(Context context, String appPackage, String marketPackage) {
        if (context == null || TextUtils.isEmpty(appPackage)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseUtil.showToast("未安装应用市场");
        }
    }
}
