// Stand-in for com.meituan.android.walle.WalleChannelReader (Walle channel packaging), which Maven Central
// does not serve. The real reader takes the channel from a block that Walle writes into a channel-packed
// APK; no build here writes one, so there is never a channel: getChannel gives the fallback, or null.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
