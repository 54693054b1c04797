// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which Maven Central does not serve.
// There is no share or third-party sign-in service here: nothing is shared and no platform answers.
package com.umeng.socialize.bean;

/** The platforms App.kt configures. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
