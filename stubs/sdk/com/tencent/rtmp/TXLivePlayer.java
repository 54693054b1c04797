// Stand-in for the Tencent LiteAV SDK (com.tencent.liteav:LiteAVSDK_Professional): its only Maven Central
// build is a 24 MB AAR of native decoders that cannot run on the JVM. The app uses this class only for
// its snapshot callback type, which TXVodPlayer.snapshot answers.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePlayer {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
}
