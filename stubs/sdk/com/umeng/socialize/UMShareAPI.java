// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize), which Maven Central does not serve.
// There is no share or third-party sign-in service here: nothing is shared and no platform answers.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No platform's activity ever answers here, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
