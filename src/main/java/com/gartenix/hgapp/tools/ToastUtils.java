package com.gartenix.hgapp.tools;

import android.content.Context;

import com.gartenix.openapi.utils.ToastUtil;

/**
 * The HG screens' name for the short toast of {@link ToastUtil}.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        ToastUtil.show(context, msg == null ? "" : msg);
    }
}
