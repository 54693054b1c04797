/*
 * Binds each evaluation category to a horizontal list item that shows only the category name.
 */
package com.gartenix.letar.ui.evaluation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.adapter.HorizontalCommonRecyclerViewAdapter;
import com.gartenix.letar.model.EvaluationCategoryModel;

import java.util.List;

/**
 * 测评分类适配器
 */
public class EvaluationCategoryAdapter extends HorizontalCommonRecyclerViewAdapter<EvaluationCategoryModel.EvaluationCategory> {
    /**
     * The base adapter receives the application context rather than the calling activity.
     */
    public EvaluationCategoryAdapter(Context context, List<EvaluationCategoryModel.EvaluationCategory> data) {
        super(context.getApplicationContext(), data);
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, EvaluationCategoryModel.EvaluationCategory model, int position) {
        // 分类名称
        TextView EvaluationCategoryTv = holder.getView(R.id.tv_item_evaluation_category);
        //设置分类名称
        EvaluationCategoryTv.setText(model.getName());
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // A single layout serves every view type.
        return R.layout.item_evaluation_category;
    }
}
