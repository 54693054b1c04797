// Stand-in for the Umeng push SDK (com.umeng.umsdk:push 6.0.1 on Maven Central): that AAR needs its
// native libraries and the vendor's push channel, neither of which exists under Robolectric on the JVM.
// No push service is reachable here, so registration reports a failure; a message arrives only when it is
// handed to PushAgent.deliverMessage / deliverClick, which pass it to the handlers that the app set.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String description);
}
