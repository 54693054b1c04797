/*
 * Binds each recommended evaluation course to a horizontal list item, loading its image into the
 * background view and setting its title.
 */
package com.gartenix.letar.ui.evaluation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.adapter.HorizontalCommonRecyclerViewAdapter;
import com.gartenix.letar.model.EvaluationCourseModel;
import com.gartenix.letar.utils.GlideImgManager;

import java.util.List;

/**
 * 编辑推荐适配器
 */
public class EditorRecommendationEvaluationAdapter extends HorizontalCommonRecyclerViewAdapter<EvaluationCourseModel.DataBean> {
    /**
     * The application context is passed to the base adapter, so the adapter does not hold the
     * activity. The inherited context is the one convert gives to Glide.
     */
    public EditorRecommendationEvaluationAdapter(Context context, List<EvaluationCourseModel.DataBean> data) {
        super(context.getApplicationContext(), data);
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, EvaluationCourseModel.DataBean model, int position) {
        // 背景
        ImageView bgIv = holder.getView(R.id.iv_editor_recommendation_bg);
        // 标题
        TextView titleTv = holder.getView(R.id.tv_editor_recommendation_title);
        //填充数据
        GlideImgManager.load(context, model.getImgurl(), bgIv);
        titleTv.setText(model.getTitle());
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // The same layout is used for every view type.
        return R.layout.item_editor_recommendation;
    }
}
