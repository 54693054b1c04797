/*
 * Builds the sheet in code and styles its window in the constructor: the window sits at the
 * bottom, spans the full width and slides in with the bottom animation style. Each action forwards
 * to the listener set through setClicklistener, and until one is set, taps do nothing. Touching
 * outside cancels the dialog without calling doCancel.
 */
package com.gartenix.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;

/**
 * Full-width action sheet at the bottom of the screen with a confirm action and, separated from
 * it, a cancel action. Both only call the ClickListenerInterface; closing is left to it.
 */
public class FullScreenDialog extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private final TextView tvConfirm;
    private ClickListenerInterface clickListener;

    public FullScreenDialog(Context context, String confirmText, String cancelText) {
        super(context, R.style.circleDialog);
        // Both rows are 50dp tall, and dp rounds to the nearest pixel, so at density 2.0 each row
        // is 100 px.
        int h = dp(context, 50);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This grey shows only in the 8dp gap between the white rows, which is what separates
        // cancel from confirm.
        root.setBackgroundColor(0xFFF2F2F2);

        // Confirm is kept as a field so setTvConfirmColor can recolour it later; the cancel view
        // stays local.
        tvConfirm = actionView(context, confirmText);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doConfirm();
                }
            }
        });
        root.addView(tvConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

        TextView tvCancel = actionView(context, cancelText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCancel();
                }
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        cancelLp.topMargin = dp(context, 8);
        root.addView(tvCancel, cancelLp);

        setContentView(root);
        // If the window is null, these settings are skipped and the sheet keeps its default
        // placement.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimationStyle);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    private static TextView actionView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF333333);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Takes a colour int such as 0xFFFF0000, not a resource id.
     */
    public void setTvConfirmColor(int color) {
        tvConfirm.setTextColor(color);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
