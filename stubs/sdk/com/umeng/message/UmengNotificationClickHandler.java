// Stand-in for the Umeng push SDK (com.umeng.umsdk:push 6.0.1 on Maven Central): that AAR needs its
// native libraries and the vendor's push channel, neither of which exists under Robolectric on the JVM.
// No push service is reachable here, so registration reports a failure and no message ever arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** Called for a tapped notification whose action is custom; the app overrides it. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
