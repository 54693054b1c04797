/*
 * Binds each course bean to a row holding a checkbox and a name, where the checkbox only mirrors
 * the bean's own selected flag.
 */
package com.gartenix.letar.ui.superintendent.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.SuperintendentCourseModel;

import java.util.List;

public class AddSuperintendentCourseAdapter extends CommonRecyclerViewAdapter<SuperintendentCourseModel.DataBean> {
    public AddSuperintendentCourseAdapter(Context context, List<SuperintendentCourseModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_add_superintendent_course;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, SuperintendentCourseModel.DataBean bean, int position) {
        // Selection lives on the bean, not in this adapter, so whoever toggles isSelected must
        // call a notify method on the adapter for the checkbox to follow.
        CheckBox cb_add_superintendent_course_select = (CheckBox) holder.getView(R.id.cb_add_superintendent_course_select);
        TextView tv_add_superintendent_course_name = (TextView) holder.getView(R.id.tv_add_superintendent_course_name);
        tv_add_superintendent_course_name.setText(bean.getName());
        // Both branches are needed because row views are recycled: a holder last bound to a
        // selected course would otherwise stay checked.
        if(bean.isSelected()){
            cb_add_superintendent_course_select.setChecked(true);
        }else{
            cb_add_superintendent_course_select.setChecked(false);
        }
    }
}
