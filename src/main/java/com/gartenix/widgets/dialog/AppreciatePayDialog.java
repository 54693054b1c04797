/*
 * Bottom-sheet payment chooser that shows an amount, the user's balance with the shortfall still
 * to top up, and three payment rows. The amount comes from the explicit constructor argument, a
 * chapter's price, a course's price, or 0.0. Each row click forwards to the matching
 * PaymentListener method without any argument, and the close icon dismisses the dialog. No payment
 * happens here; the listener decides what each choice does.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.entitylibary.model.Chapter;
import com.gartenix.entitylibary.model.Course;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Constants;

import java.math.BigDecimal;

public class AppreciatePayDialog extends Dialog implements View.OnClickListener {

    private TextView tvRealPrice;
    private TextView tvCurrentBalance;
    private PaymentListener paymentListener;
    private Context context;
    private double balance = 0.0;
    private double amount;
    private double price = 0.0;
    private int timeLong = 0;

    public AppreciatePayDialog(Context context) {
        this(context, null, null, 0.0);
    }

    public AppreciatePayDialog(Context context, double amount) {
        this(context, null, null, amount);
    }

    public AppreciatePayDialog(Context context, Chapter chapter) {
        // The chapter must be non-null, since its price is read before delegating.
        this(context, chapter, null, chapter.getChapterPrice());
    }

    public AppreciatePayDialog(Context context, Course course) {
        // A null course price falls back to 0.0, so the amount line shows "¥0.0".
        this(context, null, course, course.getPrice() == null ? 0.0 : course.getPrice());
    }


    public AppreciatePayDialog(Context context, Chapter chapter, Course course, double amount) {
        super(context, R.style.circleDialog);
        this.context = context;
        // Stored before initView runs, because initView reads it for both text lines.
        this.amount = amount;
        getWindow().setWindowAnimations(R.style.BottomAnimationStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_appreciate_pay, null);
        tvRealPrice = (TextView) view.findViewById(R.id.tv_real_price_for_buy_dialog);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete_icon);
        LinearLayout llBalancePay = (LinearLayout) view.findViewById(R.id.ll_balance_pay_for_course_dialog);
        tvCurrentBalance = (TextView) view.findViewById(R.id.tv_current_balance_for_course_dialog);
        LinearLayout llWeChatPay = (LinearLayout) view.findViewById(R.id.ll_wechat_pay_for_course_dialog);
        LinearLayout llAlipay = (LinearLayout) view.findViewById(R.id.ll_alipay_for_course_dialog);
        // All three rows share onClick, which dispatches by view id.
        llBalancePay.setOnClickListener(this);
        llWeChatPay.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while showing, so a repeated tap does nothing extra.
                if (AppreciatePayDialog.this.isShowing()) {
                    AppreciatePayDialog.this.dismiss();
                }
            }
        });
        initView();
        setContentView(view);
    }

    private void initView() {
        if (Constants.INSTANCE.getUserInfo() != null) {
            String strBalance = Constants.INSTANCE.getUserInfo().getBalance();
            double balanceValue = Double.parseDouble(strBalance);
            // The shortfall is amount minus balance in decimal arithmetic, never below zero. For
            // example, amount 10 and balance "3" show "需充值¥7.0".
            String strSub = BigDecimal.valueOf(amount).subtract(BigDecimal.valueOf(balanceValue))
                    .max(BigDecimal.ZERO).toPlainString();
            tvCurrentBalance.setText("当前余额:¥" + strBalance + ",需充值¥" + strSub + ",点击充值。");
        } else {
            // Without user info only a zero balance is shown, with no shortfall.
            tvCurrentBalance.setText("当前余额： ¥0");
        }
        // The amount is concatenated as a raw double, so the 0.0 of the constructor without an
        // amount, chapter or course shows as "¥0.0".
        tvRealPrice.setText("¥" + amount);
    }


    /**
     * Docks the window at the bottom at full width with 0.6 dimming, and outside touches cancel
     * it. The context must be an Activity because of the cast.
     */
    public void setAttributes() {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.dimAmount = 0.6f;
        ((Activity) context).getWindowManager().getDefaultDisplay();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_balance_pay_for_course_dialog:
                // Each branch does nothing until setPaymentListener has been called.
                if (paymentListener != null) {
                    paymentListener.onBalanceClick();
                }
                break;
            case R.id.ll_wechat_pay_for_course_dialog:
                if (paymentListener != null) {
                    paymentListener.onWechatClick();
                }
                break;
            case R.id.ll_alipay_for_course_dialog:
                if (paymentListener != null) {
                    paymentListener.onAlipayClick();
                }
                break;
        }

    }


    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * No amount is passed back, so the implementer must keep the amount it gave the constructor.
     */
    public interface PaymentListener {
        void onBalanceClick();

        void onWechatClick();

        void onAlipayClick();
    }

}
