/*
 * Centered message dialog whose text, and whose single button's label and click handler, are all
 * set by the caller. setAttributes gives it a 275 dp width, dims the screen behind it, and stops
 * outside taps from closing it.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.openapi.utils.ScreenUtils;

/**
 * Adds no handlers of its own, so the dialog's behaviour is whatever the caller attaches through
 * the setters.
 */
public class SuperintendentDialog extends Dialog {
    private Context context;

    private TextView tvContent;
    private TextView tvCancel;

    public SuperintendentDialog(Context context) {
        super(context, R.style.circleDialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_superintendent, null);
        tvContent = view.findViewById(R.id.tv_superintendent_content);
        tvCancel = view.findViewById(R.id.tv_superintendent_sure);
        setContentView(view);
    }

    /**
     * The context must be an Activity for the cast to succeed.
     */
    public void setAttributes() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置背景灰度
        params.dimAmount = 0.6f;
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        params.width = ScreenUtils.dip2px(context, 275f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Outside taps are ignored, so the user closes the dialog through the button or the back
        // key.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Can be called before or after show(), since tvContent is bound in the constructor.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * The dialog registers no click handler of its own on this button, so the given listener must
     * dismiss the dialog if it should close.
     */
    public void setOnNegativeListener(View.OnClickListener listener){
        tvCancel.setOnClickListener(listener);
    }


    public void setBottomLeftText(String title){
        tvCancel.setText(title);
    }
}
