// Stand-in for the Umeng push SDK (com.umeng.umsdk:push 6.0.1 on Maven Central): that AAR needs its
// native libraries and the vendor's push channel, neither of which exists under Robolectric on the JVM.
// No push service is reachable here, so registration reports a failure and no message ever arrives.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** Builds the notification shown for a push message: its title and text. */
    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (msg != null) {
            builder.setContentTitle(msg.title).setContentText(msg.text);
        }
        return builder.build();
    }
}
