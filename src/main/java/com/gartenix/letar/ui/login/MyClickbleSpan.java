package com.gartenix.letar.ui.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gartenix.letar.base.Api;
import com.gartenix.letar.ui.web.CommonWebViewActivity;

/**
 * Link text in the sign-in and register screens ("《用户注册协议》"): blue, not underlined; a tap
 * opens the document it names in the in-app web view. Type 1 is the user registration
 * agreement (Api.AGREEMENT_URL).
 */
public class MyClickbleSpan extends ClickableSpan {

    public static final int TYPE_USER_AGREEMENT = 1;

    private final Context context;
    private final int type;

    /** title is the link's own text; the document opened is chosen by type. */
    public MyClickbleSpan(String title, Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (type == TYPE_USER_AGREEMENT) {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra(CommonWebViewActivity.Companion.getARG_URL(), Api.INSTANCE.getAGREEMENT_URL());
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(0xFF3BABF5);
        ds.setUnderlineText(false);
    }
}
