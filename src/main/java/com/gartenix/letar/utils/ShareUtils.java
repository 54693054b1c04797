package com.gartenix.letar.utils;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

/**
 * Share/sign-in session of one screen with the Umeng share SDK; the screen forwards its
 * onActivityResult here so the SDK can finish a third-party sign-in or share.
 */
public class ShareUtils {

    private final Activity activity;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
