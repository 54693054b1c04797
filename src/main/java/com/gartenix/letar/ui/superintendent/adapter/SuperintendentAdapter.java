/*
 * Renders one learning-plan card per bean, with a title made from the date plus the words
 * "learning plan" and a line giving the video total. The completion flag picks between two looks:
 * completed cards get the shape_upper_fillet_gray title background, read "complete" and hide the
 * remind text and its view, while uncompleted ones get the shape_upper_fillet_yellow background,
 * read "incomplete", show the remind controls and colour the remind text by the remind flag.
 */
package com.gartenix.letar.ui.superintendent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.SuperintendentModel;

import java.util.List;

public class SuperintendentAdapter extends CommonRecyclerViewAdapter<SuperintendentModel.DataBean> {
    private Context mContext;
    private List<SuperintendentModel.DataBean> superintendentModelList;
    public SuperintendentAdapter(Context context, List<SuperintendentModel.DataBean> beans) {
        super(context, beans);
        this.superintendentModelList = beans;
        this.mContext = context;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_superintendent;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, SuperintendentModel.DataBean bean, int position) {
        TextView tv_learning_plan_title = holder.getView(R.id.tv_learning_plan_title);
        TextView tv_learning_plan_video_total = holder.getView(R.id.tv_learning_plan_video_total);
        TextView tv_learning_plan_video_type = holder.getView(R.id.tv_learning_plan_video_type);
        TextView tv_learning_plan_remind = holder.getView(R.id.tv_learning_plan_remind);
        View view = holder.getView(R.id.view_learning_plan_remind);
        tv_learning_plan_title.setText(bean.getDate()+"学习计划");
        tv_learning_plan_video_total.setText("视频："+bean.getTotal());

        // is_accomplish and is_remind arrive as strings and are parsed here, so each must hold an
        // integer; any other text makes Integer.parseInt throw NumberFormatException during
        // binding.
        if (Integer.parseInt(bean.getIs_accomplish()) == 1) {
            tv_learning_plan_title.setBackgroundResource(R.drawable.shape_upper_fillet_gray);
            tv_learning_plan_video_type.setText("完成");
            tv_learning_plan_remind.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else if (Integer.parseInt(bean.getIs_accomplish()) == 0) {
            tv_learning_plan_remind.setVisibility(View.VISIBLE);
            tv_learning_plan_video_type.setText("未完成");
            view.setVisibility(View.VISIBLE);
            tv_learning_plan_title.setBackgroundResource(R.drawable.shape_upper_fillet_yellow);
            // Remind flag 0 and 1 select between two text colours; any other value leaves the
            // colour as it was.
            if (Integer.parseInt(bean.getIs_remind()) == 0) {
                tv_learning_plan_remind.setTextColor(Color.parseColor("#808080"));
            } else if (Integer.parseInt(bean.getIs_remind()) == 1) {
                tv_learning_plan_remind.setTextColor(Color.parseColor("#FF6161"));
            }
        }
    }
}
