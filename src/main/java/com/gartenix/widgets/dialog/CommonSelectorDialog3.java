/*
 * Builds a centered two-button confirm dialog over the dialog_selector3 layout. The constructor
 * looks up the title, the two content views and both buttons once, and setters fill them and
 * attach the caller's listeners. setAttributes sets the window width from ScreenUtils.dip2px with
 * 275, lets the height wrap the content and adds a 60 percent dim. The buttons close nothing by
 * themselves, and setAttributes casts the context to Activity.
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

public class CommonSelectorDialog3 extends Dialog {

    private TextView title, tvContent, tvContent2;
    private TextView tvSure, tvCancel;
    private Context context;

    public CommonSelectorDialog3(Context context) {
        super(context, R.style.circleDialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selector3, null);
        title = view.findViewById(R.id.tv_title);
        title.getPaint().setFakeBoldText(true);
        tvContent = view.findViewById(R.id.tv_content);
        tvContent2 = view.findViewById(R.id.tv_content2);
        tvSure = view.findViewById(R.id.tv_sure);
        // The cancel button's id is tv_cacel as spelled here; it must match the layout, or
        // findViewById returns null and the cancel setters throw.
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
        // Taps outside are ignored, so the window closes only through a button listener, the back
        // key or dismiss().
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
        // Overloads Dialog.setTitle for String arguments and changes only the layout's title view,
        // not the window title.
        this.title.setText(title);
    }

    /**
     * Dialog 顶部标题是否显示
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            title.setVisibility(View.VISIBLE);
        } else {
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
        tvSure.setOnClickListener(listener);
    }

    /**
     * 取消按钮
     */
    public void setOnNegativeListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setBottomLeftText(String str) {
        // Sets the cancel button label; the confirm label is set by setBottomRightText.
        tvCancel.setText(str);
    }

    public void setBottomRightText(String content) {
        tvSure.setText(content);
    }
}
