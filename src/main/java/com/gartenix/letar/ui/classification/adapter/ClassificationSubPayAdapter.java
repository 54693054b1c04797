/*
 * Binds TCourseBean entries into rows through the shared CommonRecyclerViewAdapter base. It reuses
 * the item_class_fication_vip layout and its view ids, and each row shows a rounded cover image,
 * the title and a learner count.
 */
package com.gartenix.letar.ui.classification.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.ClassificationModel;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.ImagePathUtil;

import java.util.List;

public class ClassificationSubPayAdapter extends CommonRecyclerViewAdapter<ClassificationModel.DataBean.TCourseBean> {
    public ClassificationSubPayAdapter(Context context, List<ClassificationModel.DataBean.TCourseBean> data) {
        super(context, data);
    }

    /**
     * Looks up the vip view ids, which must match item_class_fication_vip, the layout this adapter
     * shares with ClassificationVipAdapter.
     */
    @Override
    public void convert(CommonRecyclerViewHolder holder, ClassificationModel.DataBean.TCourseBean model, int position) {
        ImageView image = (ImageView) holder.getView(R.id.iv_course_classification_vip);
        TextView name = (TextView) holder.getView(R.id.tv_course_classification_vip);
        TextView apply = (TextView) holder.getView(R.id.tv_apply_number_for_classification_vip);
        // The relative image URL is made absolute with ImagePathUtil, then loaded with the rounded
        // background drawable.
        GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(model.getImages_url()),image, R.drawable.round_4_transparent_background,4,1);
        name.setText(model.getTitle());
        // The count comes first and the fixed label is appended, e.g. 7 becomes "7人学过".
        apply.setText(model.getCollection_num()+"人学过");
    }

    /**
     * All positions share one layout, so changing it affects every row.
     */
    @Override
    public int getLayoutViewId(int position) {
        return R.layout.item_class_fication_vip;
    }
}
