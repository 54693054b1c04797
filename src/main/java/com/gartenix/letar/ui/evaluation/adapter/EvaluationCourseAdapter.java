/*
 * Fills one vertical list row per evaluation course. Each row gets a price label chosen from the
 * purchase flag and course type, the title, a tested-count line and a background image, while the
 * done marker is always hidden.
 */
package com.gartenix.letar.ui.evaluation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.EvaluationCourseModel;
import com.gartenix.letar.utils.GlideImgManager;

import java.util.List;

/**
 * 测评课程适配器
 */
public class EvaluationCourseAdapter extends CommonRecyclerViewAdapter<EvaluationCourseModel.DataBean> {
    public EvaluationCourseAdapter(Context context, List<EvaluationCourseModel.DataBean> data) {
        super(context.getApplicationContext(), data);
    }

    /**
     * SetTextI18n is suppressed because the count line joins a number with literal text.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void convert(CommonRecyclerViewHolder holder, EvaluationCourseModel.DataBean model, int position) {
        // 课程标题
        TextView courseTitle =  holder.getView(R.id.tv_item_evaluation_course_title);
        // 测评人数
        TextView evaluationNumber =  holder.getView(R.id.tv_item_evaluation_course_number);
        // 课程类型
        TextView courseType =  holder.getView(R.id.tv_item_evaluation_course_type);
        // 课程是否测评
        TextView courseIsdone =  holder.getView(R.id.tv_item_evaluation_course_isdone);
        // 课程背景
        ImageView courseBg =  holder.getView(R.id.iv_item_evaluation_course_bg);

        //设置类型
        //是否购买
        int isBuy = Integer.parseInt(model.getIsbuy());
        // isbuy "1" shows the purchased label and ignores type. "0" falls through to the type
        // mapping. Any other value leaves the label's text and colour as they were. A null or
        // non-numeric isbuy makes the parseInt above throw.
        switch (isBuy) {
            case 0:
                // type is parsed only for unbought courses. 1 maps to free, 2 to VIP and 3 to
                // paid, and other numbers leave the label unchanged.
                int type = Integer.parseInt(model.getType());
                switch (type) {
                    case 1:
                        courseType.setText("免费");
                        courseType.setTextColor(Color.parseColor("#FF54BD40"));
                        break;
                    case 2:
                        courseType.setText("VIP");
                        courseType.setTextColor(Color.parseColor("#FFF57707"));
                        break;
                    case 3:
                        courseType.setText("付费");
                        // The paid label and the purchased label both use the red colour resource.
                        courseType.setTextColor(context.getResources().getColor(R.color.red));
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                courseType.setText("已购买");
                courseType.setTextColor(context.getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
        //隐藏测评状态
        courseIsdone.setVisibility(View.GONE);

        //填充数据
        courseTitle.setText(model.getTitle());
        // A recordnum of "35" shows as "35人已测".
        evaluationNumber.setText(model.getRecordnum() + "人已测");
        GlideImgManager.load(context, model.getImgurl(), courseBg);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_evaluation_course;
    }
}
