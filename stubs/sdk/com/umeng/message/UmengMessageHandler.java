// Stand-in for the Umeng push SDK (com.umeng.umsdk:push 6.0.1 on Maven Central): that AAR needs its
// native libraries and the vendor's push channel, neither of which exists under Robolectric on the JVM.
// No push service is reachable here, so registration reports a failure; a message arrives only when it is
// handed to PushAgent.deliverMessage / deliverClick, which pass it to the handlers that the app set.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static int notificationId;

    /** Shows an arrived message as the notification that getNotification builds. */
    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && notification != null) {
            manager.notify(++notificationId, notification);
        }
    }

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
