/*
 * Centered dialog with two buttons, "buy chapter" and "buy course", whose taps go to an
 * OnBuyListener. The constructor inflates the layout and wires both buttons. setAttributes, called
 * by the owner, sets the size, dimming and cancel behaviour.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.entitylibary.model.Chapter;
import com.gartenix.entitylibary.model.Course;
import com.gartenix.letar.R;
import com.gartenix.openapi.utils.ScreenUtils;

public class PlayNormalOverDialog extends Dialog implements View.OnClickListener{
    private LinearLayout llBalance;
    private LinearLayout llWechatPay;
    private LinearLayout llAlipay;
    private TextView tvBuyChapter;
    private TextView tvBuyCourse;

    private Context context;


    private OnBuyListener onBuyListener;

    public PlayNormalOverDialog(Context context) {
        this(context, null, null);
    }

    public PlayNormalOverDialog(Context context, Chapter chapter) {
        this(context, chapter, null);
    }

    public PlayNormalOverDialog(Context context, Course course) {
        this(context, null, course);
    }

    /**
     * The chapter and course arguments are not used by the construction steps below.
     */
    public PlayNormalOverDialog(Context context, Chapter chapter, Course course) {
        super(context, R.style.circleDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.dialogAnimationStyle);/// 添加动画
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_normal_play_over, null);
        tvBuyChapter = view.findViewById(R.id.tv_buy_chapter);
        tvBuyCourse = view.findViewById(R.id.tv_buy_course);
        tvBuyChapter.setOnClickListener(this);
        tvBuyCourse.setOnClickListener(this);
        initView();
        setContentView(view);
    }

    private void initView() {

    }

    /**
     * Sizes the dialog to 250 dp wide and centers it, with the screen behind dimmed at 0.6. The
     * context must be an Activity for the cast to succeed.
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
        // While no listener is set, taps on either button do nothing.
        switch (v.getId()){
            case R.id.tv_buy_chapter:
                if(onBuyListener != null){
                    onBuyListener.onBuyChapterClick();
                }
                break;
            case R.id.tv_buy_course:
                if(onBuyListener != null){
                    onBuyListener.onBuyCourseClick();
                }
                break;
        }
    }

    /**
     * Replaces any listener set before; passing null makes both buttons do nothing.
     */
    public void setOnBuyListener(OnBuyListener listener){
        onBuyListener = listener;
    }

    public interface OnBuyListener{
        void onBuyChapterClick();
        void onBuyCourseClick();
    }
}
