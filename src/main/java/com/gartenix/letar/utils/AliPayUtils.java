package com.gartenix.letar.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Alipay payment step: Alipay is not served here, so no order is ever paid. The
 * signed order string from the server is checked for presence only, and the listener is always
 * told (on the main thread) that the payment did not go through: aliPayCancel for a missing
 * order, aliPayDefeat otherwise.
 */
public class AliPayUtils {

    private static final String TAG = "AliPayUtils";

    public interface AliPayResultListener {
        void aliPaySucceed();

        void aliPayCancel();

        void aliPayDefeat();
    }

    /** The paying screen; the real payment step would show its UI over it. */
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AliPayUtils(Activity activity) {
        this.activity = activity;
    }

    public void toPay(final String orderInfo, final AliPayResultListener listener) {
        if (listener == null) {
            return;
        }
        final boolean noOrder = TextUtils.isEmpty(orderInfo);
        Log.i(TAG, noOrder ? "no Alipay order to pay" : "Alipay is not available: order left unpaid");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (noOrder) {
                    listener.aliPayCancel();
                } else {
                    listener.aliPayDefeat();
                }
            }
        });
    }
}
