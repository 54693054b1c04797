// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize), which Maven Central does not serve.
// There is no share service here: a share starts and then reports an error on the main thread.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(Object media) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        activity.runOnUiThread(() -> listener.onError(platform, new UnsupportedOperationException("no share service")));
    }
}
