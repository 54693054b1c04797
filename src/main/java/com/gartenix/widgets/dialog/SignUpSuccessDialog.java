/*
 * Shows a small, centered, non-interactive sign-up-success panel inflated from its layout. Its
 * size and cancel behaviour are set only when the owner calls setAttributes.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.openapi.utils.ScreenUtils;

public class SignUpSuccessDialog extends Dialog implements View.OnClickListener{
    private TextView tvBuyChapter;
    private TextView tvBuyCourse;

    private Context context;


    public SignUpSuccessDialog(Context context) {
        super(context, R.style.circleDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.dialogAnimationStyle);/// 添加动画
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign_up_success, null);
        setContentView(view);
    }

    /**
     * Fixes the panel at 140 by 160 dp, centered. The context must be an Activity for the cast to
     * succeed.
     */
    public void setAttributes() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置背景灰度
        params.dimAmount = 0f;
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        params.width = ScreenUtils.dip2px(context, 140f);
        params.height = ScreenUtils.dip2px(context, 160f);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A tap anywhere outside the panel closes it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
    }
}
