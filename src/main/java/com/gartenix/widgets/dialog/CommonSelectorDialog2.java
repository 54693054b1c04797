/*
 * Builds a centered confirm dialog with a bold title, two content lines and two buttons. All views
 * are found once in the constructor and then filled in by setter calls before showing. Callers
 * supply their own View.OnClickListener for each button, so any dismissing is up to them.
 * setAttributes fixes the width from ScreenUtils.dip2px with 275, lets the height follow the
 * content and keeps taps outside from closing the dialog; it casts the context to Activity.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.openapi.utils.ScreenUtils;

public class CommonSelectorDialog2 extends Dialog {

    private TextView title, tvContent, tvContent2;
    private TextView tvSure, tvCancel;
    private Context context;

    public CommonSelectorDialog2(Context context) {
        super(context, R.style.circleDialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selector2, null);
        title = view.findViewById(R.id.tv_title);
        title.getPaint().setFakeBoldText(true);
        tvContent = view.findViewById(R.id.tv_content);
        tvContent2 = view.findViewById(R.id.tv_content2);
        tvSure = view.findViewById(R.id.tv_sure);
        tvCancel = view.findViewById(R.id.tv_cacel);
        //将布局设置给Dialog
        setContentView(view);
    }

    /**
     * 设置dialog参数。设置成用代码控制
     */
    public void setAttributes() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        ((Activity) context).getWindowManager().getDefaultDisplay();
        //宽高可设置具体大小
        lp.width = ScreenUtils.dip2px(context, 275);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Outside taps no longer dismiss; the back key can still cancel because setCancelable is
        // left at its default.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dialog 顶部标题
     */
    public void setTitle(String title) {
        // Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence), and
        // it writes into the layout's title view instead of the window title.
        this.title.setText(title);
    }

    /**
     * Dialog 顶部标题是否显示
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            title.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the title's space, so the content moves up.
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Content 内容
     */
    public void setContent(String content) {
        this.tvContent.setText(content);
    }

    /**
     * Content2 二级内容
     */
    public void setContent2(String content) {
        this.tvContent2.setText(content);
    }

    /**
     * 确认按钮
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        // Each call replaces the previous listener on this view.
        tvSure.setOnClickListener(listener);
    }

    /**
     * 取消按钮
     */
    public void setOnNegativeListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setBottomLeftText(String str) {
        tvCancel.setText(str);
    }

    public void setBottomRightText(String content) {
        tvSure.setText(content);
    }

    public void setContentsezi(float i) {
        // TextView.setTextSize(float) reads the value as scaled pixels, so 14 means 14sp.
        tvContent.setTextSize(i);
    }
    public void setContent2sezi(float i){
        tvContent2.setTextSize(i);
    }
}
