/*
 * Bottom-sheet tipping dialog in which the user types an amount and sees their current balance
 * with the amount left after paying. A TextWatcher calls refreshView on every edit, which rewrites
 * the balance hint and the isEnough flag from the balance in Constants.INSTANCE.getUserInfo(). The
 * pay button checks the typed amount and hands isEnough and the amount string to an
 * AppreciateListener, which must be set first or clicks do nothing. An empty field counts as a tip
 * of 1. Callers call setAttributes after construction to dock the window at the bottom.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.entitylibary.model.Chapter;
import com.gartenix.entitylibary.model.Course;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.openapi.utils.AiiUtil;

public class AppreciateDialog extends Dialog implements View.OnClickListener {

    private  TextView tvBalanceHint;
    private EditText etInputBalanceAppreciate;
    private TextView tvMinCashHint;
    private AppreciateListener appreciateListener;
    private Context context;
    private double balance = 0.0;
    private double price = 0.0;
    private int timeLong = 0;
    /**
     * Set by initView and refreshView, read by onClick: true only when the balance is at least 1
     * and strictly exceeds the tip.
     */
    private boolean isEnough = false;
    /**
     * Minimum tip for the hint line; zero or below hides that line.
     */
    private double minCash = 0.0;

    public AppreciateDialog(Context context) {
        this(context,null,null,0.0);
    }

    public AppreciateDialog(Context context, Chapter chapter){
        this(context,chapter,null,0.0);
    }

    public AppreciateDialog(Context context, Course course) {
        this(context, null, course, 0.0);
    }

    public AppreciateDialog(Context context, Double minCash){
        this(context,null,null,minCash);
    }


    /**
     * All other constructors delegate here with nulls and 0.0. The animation is set on the window
     * before content, and the watcher is attached before initView fills the first hint.
     */
    public AppreciateDialog(Context context, Chapter chapter, Course course, Double minCash) {
        super(context, R.style.circleDialog);
        this.context=context;
        this.minCash=minCash;
        getWindow().setWindowAnimations(R.style.BottomAnimationStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_appreciate, null);
        TextView tvDefault = (TextView) view.findViewById(R.id.tv_appreciate_num_default);
        tvBalanceHint = (TextView) view.findViewById(R.id.tv_balance_hint);
        tvMinCashHint = (TextView) view.findViewById(R.id.tv_minCash_hint);
        etInputBalanceAppreciate = (EditText) view.findViewById(R.id.et_input_balance_appreciate);
        TextView tvGoPay = (TextView) view.findViewById(R.id.tv_appreciate_at_once);
        // The dialog itself is the pay button's listener, so its onClick dispatches by view id.
        tvGoPay.setOnClickListener(AppreciateDialog.this);
        setListener();
        initView();
        setContentView(view);
    }

    private void setListener() {


        etInputBalanceAppreciate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the hint and isEnough always match the current text,
                // including an emptied field.
                String text = s.toString();
                refreshView(text);
            }
        });

    }

    /**
     * Computes the first hint from whatever the field holds at construction. An empty field is
     * treated as a tip of 1, so a balance of "5" shows a remainder formatted from 4.0.
     */
    private void initView() {
        if (Constants.INSTANCE.getUserInfo() != null) {
            String strBalance = Constants.INSTANCE.getUserInfo().getBalance();
            String appreciateText = etInputBalanceAppreciate.getText().toString().trim();
            if (Double.parseDouble(strBalance) >= 1) {
                if (TextUtils.isEmpty(appreciateText)) {
                    String str = AiiUtil.formatString(Double.parseDouble(strBalance) - 1);
                    tvBalanceHint.setText("当前余额：¥" + strBalance +",支付成功后剩余 ¥"+ str);
                    isEnough = true;
                } else {
                    double strSub = Double.parseDouble(strBalance) - Double.parseDouble(appreciateText);
                    String str =  AiiUtil.formatString(strSub);
                    // Strictly greater than zero, so a tip equal to the balance counts as not
                    // enough.
                    if (strSub > 0) {
                        tvBalanceHint.setText("当前余额：¥" + strBalance +",支付成功后剩余 ¥"+ str);
                        isEnough = true;
                    } else {
                        tvBalanceHint.setText("当前余额：¥" + strBalance);
                        isEnough = false;
                    }

                }
            } else {
                tvBalanceHint.setText("当前余额：¥" + strBalance);
                isEnough = false;

            }
        } else {
            tvBalanceHint.setText("当前余额：¥" + 0);
            isEnough = false;

        }
        // minCash is concatenated as a raw double, so 2.0 shows as "¥2.0".
        if (minCash>0){
            tvMinCashHint.setVisibility(View.VISIBLE);
            tvMinCashHint.setText("踢榜至少需要¥"+minCash+"元");
        }else {
            tvMinCashHint.setVisibility(View.GONE);
        }
    }


    /**
     * Same decision as initView, but the typed text may be unparseable. In that case z becomes 0,
     * which falls into the not-enough branch: balance "5" with input "." gives isEnough false.
     */
    private void refreshView(String str) {
        if (Constants.INSTANCE.getUserInfo() != null) {
            String strBalance = Constants.INSTANCE.getUserInfo().getBalance();
            if (Double.parseDouble(strBalance) >= 1) {
                if (TextUtils.isEmpty(str)) {
                    String strSub = AiiUtil.formatString(Double.parseDouble(strBalance) - 1);
                    tvBalanceHint.setText("当前余额：¥" + strBalance +",支付成功后剩余 ¥"+ strSub);
                    isEnough = true;
                } else {
                    double z;
                    try {
                        z = Double.parseDouble(strBalance) - Double.parseDouble(str);
                    } catch (NumberFormatException e) {
                        // Zero makes the z > 0 test fail, so unparseable input shows only the
                        // balance.
                        z = 0;
                    }
                    String strSub = AiiUtil.formatString(z);
                    if (z > 0) {
                        tvBalanceHint.setText("当前余额：¥" + strBalance +",支付成功后剩余 ¥"+ strSub);
                        isEnough = true;
                    } else {
                        tvBalanceHint.setText("当前余额：¥" + strBalance);
                        isEnough = false;
                    }

                }
            } else {
                tvBalanceHint.setText("当前余额：¥" + strBalance);
                isEnough = false;

            }
        } else {
            tvBalanceHint.setText("当前余额：¥" + 0);
            isEnough = false;

        }
    }


    /**
     * Full width, content height, docked at the bottom with 0.6 dimming, and a touch outside
     * cancels it. The context is cast to Activity, so it must be one.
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
            case R.id.tv_appreciate_at_once:
                if (appreciateListener!=null){
                    String num=etInputBalanceAppreciate.getText().toString().trim();
                    // An empty field sends "1" without a check. Typed text must parse to at least
                    // 1.
                    if (!TextUtils.isEmpty(num)){
                        double tip=0.00;
                        try{
                            tip=Double.parseDouble(num);
                        }catch (Exception e){
                            // A parse failure leaves tip at 0.00, so the toast below is shown
                            // instead of the callback.
                            e.printStackTrace();
                        }
                        if (tip<1){
                            BaseUtil.showToast("打赏金额不能低于1元");
                        }else {
                            // Passes the trimmed text, not the parsed number, so "1.50" arrives as
                            // "1.50".
                            appreciateListener.onAppreciateClick(isEnough,num);
                        }

                    }else {
                        appreciateListener.onAppreciateClick(isEnough,"1");
                    }


                }

                break;
        }
    }


    public void setAppreciateListener(AppreciateListener appreciatePayListener) {
        this.appreciateListener = appreciatePayListener;
    }

    public interface AppreciateListener {
        /**
         * The first argument receives isEnough, the second the tip string as sent by onClick.
         */
        void onAppreciateClick(boolean musTopUp,String num);
    }


}
