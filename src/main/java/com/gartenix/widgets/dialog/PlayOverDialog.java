/*
 * Centered dialog with one "join VIP" button, whose tap goes to an OnJoinVipListener, and a close
 * icon that dismisses the dialog. The constructor wires both. setAttributes, called by the owner,
 * gives the dialog a fixed 250 dp width, dimming and outside-tap cancel.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.entitylibary.model.Chapter;
import com.gartenix.entitylibary.model.Course;
import com.gartenix.letar.R;
import com.gartenix.openapi.utils.ScreenUtils;

public class PlayOverDialog extends Dialog implements View.OnClickListener{
    private ImageView ivDeleteDialog;
    private LinearLayout llBalance;
    private LinearLayout llWechatPay;
    private LinearLayout llAlipay;
    private TextView tvJoinVip;

    private Context context;


    private OnJoinVipListener onJoinVipListener;

    public PlayOverDialog(Context context) {
        this(context, null, null);
    }

    public PlayOverDialog(Context context, Chapter chapter) {
        this(context, chapter, null);
    }

    public PlayOverDialog(Context context, Course course) {
        this(context, null, course);
    }

    public PlayOverDialog(Context context, Chapter chapter, Course course) {
        super(context, R.style.circleDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.dialogAnimationStyle);/// 添加动画
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_play_over, null);
        tvJoinVip = view.findViewById(R.id.tv_join_vip);
        ivDeleteDialog = view.findViewById(R.id.iv_delete_dialog);
        tvJoinVip.setOnClickListener(this);
        // The close icon is handled here, not in onClick, and checks isShowing first so that it
        // dismisses only a visible dialog.
        ivDeleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });
        initView();
        setContentView(view);
    }

    private void initView() {

    }

    /**
     * The context must be an Activity; the cast below throws ClassCastException otherwise.
     */
    public void setAttributes() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置背景灰度
        params.dimAmount = 0.6f;
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        params.width = ScreenUtils.dip2px(context, 250f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A tap on "join VIP" does not dismiss the dialog; the listener decides whether it
            // closes.
            case R.id.tv_join_vip:
                if(onJoinVipListener != null){
                    onJoinVipListener.onJoinClick();
                }
                break;
        }
    }

    public void setOnJoinVipListener(OnJoinVipListener listener){
        onJoinVipListener = listener;
    }

    public interface OnJoinVipListener{
        void onJoinClick();
    }
}
