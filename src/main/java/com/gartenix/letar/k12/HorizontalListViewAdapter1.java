package com.gartenix.letar.k12;

import android.content.Context;

import com.gartenix.letar.model.ClassificationModel;

import java.util.List;

/**
 * The sub-category strip of a classification page. Its items are
 * ClassificationModel.DataBean.ChildCategoryBean, which has the shape of
 * K12banner.DataBean.ChildCategoryBean (it extends it), so the rows are drawn by
 * HorizontalListViewAdapter over the same list.
 */
public class HorizontalListViewAdapter1 extends HorizontalListViewAdapter {

    @SuppressWarnings("unchecked")
    public HorizontalListViewAdapter1(Context context, int textViewResourceId,
                                      List<ClassificationModel.DataBean.ChildCategoryBean> objects) {
        // Every element is a K12banner.DataBean.ChildCategoryBean, so the list can be read as one.
        super(context, textViewResourceId, (List<K12banner.DataBean.ChildCategoryBean>) (List<?>) objects);
    }
}
