// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which Maven Central does not serve.
// There is no share or third-party sign-in service here: nothing is shared and no platform answers.
// The WeChat callback screen: with no share or sign-in in progress there is nothing to deliver, so it
// closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
