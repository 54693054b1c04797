// Stand-in for the Tencent LiteAV SDK (com.tencent.liteav:LiteAVSDK_Professional): its only Maven Central
// build is a 24 MB AAR of native decoders that cannot run on the JVM. The video surface: a plain black
// view (nothing is decoded here) with the lifecycle calls the player screens make.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Nothing is rendered into this view, so there is no surface to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Releases the surface; the view shows nothing afterwards. */
    public void onDestroy() {
        removeAllViews();
    }
}
