/*
 * Shows short toasts through one shared Toast that later calls reuse, and skips showing text equal
 * to the previous call's until a one-second timer clears the remembered text.
 */
package com.gartenix.openapi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

    private static Toast mToast;
    private static CharSequence lastText = "";

    public static void show(Context context, CharSequence text) {
        if (mToast == null) {
            if (context instanceof Activity) {
                // The static toast outlives any Activity, so it is built from the application
                // context instead.
                context = context.getApplicationContext();
            }
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        if (!lastText.equals(text)) {
            mToast.show();
            // Needs a calling thread with a Looper, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastText = "";
                }
            }, 1000);
        }
        // Recorded even when nothing was shown.
        lastText = text;
    }

    public static void show(Context context, int sourceId) {
        show(context, context.getResources().getString(sourceId));
    }

}
