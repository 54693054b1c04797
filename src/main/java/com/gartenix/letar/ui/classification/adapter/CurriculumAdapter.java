/*
 * Binds ClassificationCourseModel.DataBean entries into item_curriculun_fragment rows through the
 * CommonRecyclerViewAdapter base. Each row shows a rounded cover image, the title and a learner
 * count.
 */
package com.gartenix.letar.ui.classification.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.ClassificationCourseModel;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.ImagePathUtil;

import java.util.List;

public class CurriculumAdapter extends CommonRecyclerViewAdapter<ClassificationCourseModel.DataBean> {

    public CurriculumAdapter(Context context, List<ClassificationCourseModel.DataBean> data) {
        super(context, data);
    }

    /**
     * Reads the curriculum view ids from the holder; they must exist in item_curriculun_fragment.
     */
    @Override
    public void convert(CommonRecyclerViewHolder holder, ClassificationCourseModel.DataBean model, int position) {
        ImageView image = (ImageView) holder.getView(R.id.iv_course_curriculum);
        TextView name = (TextView) holder.getView(R.id.tv_course_curriculum);
        TextView apply = (TextView) holder.getView(R.id.tv_apply_number_for_curriculum);
        // The image URL is made absolute by ImagePathUtil, then loaded with the rounded background
        // drawable.
        GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(model.getImages_url()),image, R.drawable.round_4_transparent_background,4,1);
        name.setText(model.getTitle());
        // A count of 5 renders as "5人学过".
        apply.setText(model.getCollection_num()+"人学过");
    }

    /**
     * Every row uses item_curriculun_fragment, regardless of position.
     */
    @Override
    public int getLayoutViewId(int position) {
        return R.layout.item_curriculun_fragment;
    }
}
