// Stand-in for the Umeng push SDK (com.umeng.umsdk:push 6.0.1 on Maven Central): that AAR needs its
// native libraries and the vendor's push channel, neither of which exists under Robolectric on the JVM.
// No push service is reachable here, so registration reports a failure; a message arrives only when it is
// handed to PushAgent.deliverMessage / deliverClick, which pass it to the handlers that the app set.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Answers, on the main thread, that the device could not be registered for push. */
    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service available");
            }
        });
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** A push message arrives: the message handler that the app set shows it as a notification. */
    public void deliverMessage(Context context, UMessage msg) {
        (messageHandler != null ? messageHandler : new UmengMessageHandler()).handleMessage(context, msg);
    }

    /** The user taps the notification of a message: the click handler that the app set acts on it. */
    public void deliverClick(Context context, UMessage msg) {
        (notificationClickHandler != null ? notificationClickHandler : new UmengNotificationClickHandler()).handleMessage(context, msg);
    }
}
