// Stand-in for the Umeng push SDK (com.umeng.umsdk:push 6.0.1 on Maven Central): that AAR needs its
// native libraries and the vendor's push channel, neither of which exists under Robolectric on the JVM.
// No push service is reachable here, so registration reports a failure; a message arrives only when it is
// handed to PushAgent.deliverMessage / deliverClick, which pass it to the handlers that the app set.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    /** What a tap on the notification does: NOTIFICATION_GO_APP or NOTIFICATION_GO_CUSTOM. */
    public String after_open = NOTIFICATION_GO_APP;
    public String title;
    public String text;
    public Map<String, String> extra;
}
