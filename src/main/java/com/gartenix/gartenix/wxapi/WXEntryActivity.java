/*
 * Receives WeChat callbacks through the inherited Umeng callback activity, adding no behavior of
 * its own.
 */
package com.gartenix.gartenix.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
