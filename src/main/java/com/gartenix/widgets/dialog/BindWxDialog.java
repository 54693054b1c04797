/*
 * Shows a bottom sheet with a bind view and a cancel view, and passes each click to the
 * onClickBindWx listener set by the caller. The constructor inflates the layout and wires both
 * clicks. setAttributes then sizes the window to full width at the bottom with a dimmed backdrop;
 * it needs the context to be an Activity because it casts it. Neither click dismisses the dialog,
 * so the listener must call dismiss itself.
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
import android.widget.TextView;

import com.gartenix.letar.R;

public class BindWxDialog extends Dialog {
    /**
     * May stay null; both click handlers check it, so taps made before setOnClickBindWx do
     * nothing.
     */
    private onClickBindWx listener;

    public void setOnClickBindWx(onClickBindWx listener){
        this.listener = listener;
    }
    private Context context;

    public BindWxDialog(@NonNull Context context) {
        super(context, R.style.circleDialog);
        this.context = context;
        init();
    }

    private void init() {
        getWindow().setWindowAnimations(R.style.BottomAnimationStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lxf_dialog_bindwx, null);
        TextView tvBindWx = (TextView) view.findViewById(R.id.tv_dialog_bindwx);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_bindwx_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        tvBindWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.bindwx();
                }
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
        // Dims what lies behind to 60 percent; this only takes effect together with the
        // FLAG_DIM_BEHIND added below.
        lp.dimAmount = 0.6f;
        ((Activity) context).getWindowManager().getDefaultDisplay();
        //宽高可设置具体大小
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
    }

    public interface onClickBindWx{
        void bindwx();
        void onCancel();
    }
}
