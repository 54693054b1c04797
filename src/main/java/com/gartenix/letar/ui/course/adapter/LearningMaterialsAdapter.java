/*
 * Lists learning materials by writing each item's resource name into the single text view of an
 * item_learning_materials row. The base adapter handles the holders and the data list.
 */
package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.LearningMaterialsModel;

import java.util.List;

public class LearningMaterialsAdapter extends CommonRecyclerViewAdapter<LearningMaterialsModel.DataBean> {

    public LearningMaterialsAdapter(Context context, List<LearningMaterialsModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, LearningMaterialsModel.DataBean dataBean, int position) {
        TextView tv = (TextView) holder.getView(R.id.tv_learning_materials_name);
        tv.setText(dataBean.getResourceName());
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // Every view type maps to this one layout.
        return R.layout.item_learning_materials;
    }
}
