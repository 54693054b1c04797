// Stand-in for the Tencent LiteAV SDK (com.tencent.liteav:LiteAVSDK_Professional): its only Maven Central
// build is a 24 MB AAR of native decoders that cannot run on the JVM. The listener the app's player
// screens implement; TXVodPlayer here calls it with the play events they handle.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
