/*
 * Binds video course items to a card with a rounded cover loaded from an absolute image path, the
 * title and a learner count. Every item uses item_curriculun_fragment.
 */
package com.gartenix.letar.k12;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.ImagePathUtil;

import java.util.List;

public class CurriculumAdapter2 extends CommonRecyclerViewAdapter<K12VideoList.DataBean> {

    public CurriculumAdapter2(Context context, List<K12VideoList.DataBean> data) {
        super(context, data);
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, K12VideoList.DataBean data, int position) {
        ImageView iv_cover = (ImageView) holder.getView(R.id.iv_course_curriculum);
        TextView txt_name = (TextView) holder.getView(R.id.tv_course_curriculum);
        TextView txt_apply_number = (TextView) holder.getView(R.id.tv_apply_number_for_curriculum);


        GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(data.getImages_url()), iv_cover, R.drawable.round_4_transparent_background, 4, 1);
        txt_name.setText(data.getTitle());
        // The count comes from getCollection_num with the fixed suffix "人学过".
        txt_apply_number.setText(data.getCollection_num()+"人学过");

    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_curriculun_fragment;
    }
}
