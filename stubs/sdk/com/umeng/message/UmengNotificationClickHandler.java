// Stand-in for the Umeng push SDK (com.umeng.umsdk:push 6.0.1 on Maven Central): that AAR needs its
// native libraries and the vendor's push channel, neither of which exists under Robolectric on the JVM.
// No push service is reachable here, so registration reports a failure; a message arrives only when it is
// handed to PushAgent.deliverMessage / deliverClick, which pass it to the handlers that the app set.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** A tapped notification: a custom action goes to dealWithCustomAction, any other opens the app. */
    public void handleMessage(Context context, UMessage msg) {
        if (msg != null && UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    /** Opens the app's launcher screen. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Called for a tapped notification whose action is custom; the app overrides it. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
