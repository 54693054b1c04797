/*
 * Presents a bottom sheet with two tappable rows. A tap on one row goes to aliPay and a tap on the
 * other goes to wxPay of the caller's onClickListener. Layout inflation and click wiring happen in
 * the constructor. setAttributes applies full width, bottom gravity and a dimmed backdrop, and it
 * casts the context to Activity.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gartenix.letar.R;

public class ChoosePayDialog extends Dialog {

    /**
     * Must be set before the rows can be tapped, since the handlers call it without a null check
     * and would throw NullPointerException.
     */
    private onClickListener listener;
    public void setOnClickListener(onClickListener listener){
        this.listener = listener;
    }
    private Context context;

    public ChoosePayDialog(@NonNull Context context) {
        super(context, R.style.circleDialog);
        this.context = context;
        init();
    }

    private void init() {
        getWindow().setWindowAnimations(R.style.BottomAnimationStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lxf_dialog_choose, null);
        LinearLayout llAlipay = (LinearLayout) view.findViewById(R.id.img_dialog_alipay);
        LinearLayout llWxpay = (LinearLayout) view.findViewById(R.id.img_dialog_wxpay);

        llAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.aliPay();
            }
        });

        llWxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.wxPay();
            }
        });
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
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Tapping outside the window dismisses it; a tap on a row does not, so the listener
        // decides when to close.
        this.setCanceledOnTouchOutside(true);
    }
    public interface onClickListener{
        void wxPay();
        void aliPay();
    }

}
