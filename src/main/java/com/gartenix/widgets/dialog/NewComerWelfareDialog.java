/*
 * Shows a small centered dialog with an amount line and a take button, and passes the button's tap
 * to an OnWelfareListener. Every constructor ends in the four-argument one. That constructor
 * inflates the layout, wires the button to this class's onClick and fills the amount from the
 * article before setting the content view. setAttributes then gives the window a fixed size from
 * ScreenUtils.dip2px with 161 by 210, centers it, dims what lies behind it and casts the context
 * to Activity.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.entitylibary.model.Article;
import com.gartenix.entitylibary.model.Chapter;
import com.gartenix.entitylibary.model.Course;
import com.gartenix.letar.R;
import com.gartenix.openapi.utils.ScreenUtils;

public class NewComerWelfareDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView ivTakeWelfare;
    private Article article;
    private TextView tvContentWelfare;
    private LinearLayout llBalance, llWechatPay, llAlipay;
    private OnWelfareListener onWelfareListener;

    public NewComerWelfareDialog(Context context) {
        // Without an article, the amount text stays whatever the layout declares.
        this(context, null, null, null);
    }

    public NewComerWelfareDialog(Context context, Chapter chapter) {
        this(context, chapter, null, null);
    }

    public NewComerWelfareDialog(Context context, Course course) {
        this(context, null, course, null);
    }

    public NewComerWelfareDialog(Context context, Article article) {
        this(context, null, null, article);
    }

    public NewComerWelfareDialog(Context context, Chapter chapter, Course course, Article article) {
        super(context, R.style.circleDialog);
        this.context = context;

        // The article is the only model this dialog keeps; it feeds initView below.
        this.article = article;

        getWindow().setWindowAnimations(R.style.dialogAnimationStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_welfare, null);
        ivTakeWelfare = view.findViewById(R.id.iv_take_welfare);
        tvContentWelfare = view.findViewById(R.id.tv_content_welfare);
        ivTakeWelfare.setOnClickListener(this);

        setListener();
        // Runs after tvContentWelfare is found, since initView writes into it.
        initView();
        setContentView(view);
    }

    private void initView() {
        if (article != null) {
            // TextUtils.isEmpty is true for both null and "", so both fall back to 30; content
            // "12" gives "￥12", and empty content gives "￥30".
            if (!TextUtils.isEmpty(article.getContent())) {
                tvContentWelfare.setText("￥" + article.getContent());
            } else {
                tvContentWelfare.setText("￥" + 30);
            }
        }
    }

    /**
     * 设置dialog参数。设置成用代码控制
     */
    public void setAttributes() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        ((Activity) context).getWindowManager().getDefaultDisplay();
        //宽高可设置具体大小
        int width = ScreenUtils.dip2px(context, 161);
        int height = ScreenUtils.dip2px(context, 210);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A tap outside closes the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
    }

    private void setListener() {
    }

    @Override
    public void onClick(View view) {
        // Only the take button is registered with this class, so only its id is handled; the
        // dialog stays open after the callback.
        switch (view.getId()) {
            case R.id.iv_take_welfare: // 立即领取
                if (onWelfareListener != null) {
                    onWelfareListener.onWelfareClick();
                }
                break;
        }
    }

    public void setOnWelfareListener(OnWelfareListener onWelfareListener) {
        this.onWelfareListener = onWelfareListener;
    }

    public interface OnWelfareListener {
        public void onWelfareClick();
    }
}
