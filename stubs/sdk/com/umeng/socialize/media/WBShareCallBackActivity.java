// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which Maven Central does not serve.
// There is no share or third-party sign-in service here: nothing is shared and no platform answers.
// The Weibo share callback screen: with no share in progress there is nothing to deliver, so it closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
