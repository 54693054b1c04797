/*
 * Shows teacher rows with avatar, nickname and appellation, and keeps a single-choice selection as
 * a row position inside the adapter. A caller sets the chosen position with setSelected, which
 * rebinds every row so only the matching one is checked, and reads it back later with getSelected.
 */
package com.gartenix.letar.ui.superintendent.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.AddSuperintendentTeacherModel;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.widgets.CircleImageView;

import java.util.List;

public class AddSuperintendentTeacherAdapter extends CommonRecyclerViewAdapter<AddSuperintendentTeacherModel.DataBean> {
    private Context mContext;
    /**
     * Position of the checked row, or -1 when nothing is chosen; it is an index rather than a
     * reference to a bean, so it stays on the same index if the list is reordered or shrinks.
     */
    private int selected = -1;
    public AddSuperintendentTeacherAdapter(Context context, List<AddSuperintendentTeacherModel.DataBean> datas) {
        super(context, datas);
        this.mContext = context;
    }
    // 新增监督老师适配器，选中后展示
    public void setSelected(int position) {
        selected = position;
        // A full refresh rebinds the previously checked row as well, so it is cleared and not just
        // the new one set.
        notifyDataSetChanged();
    }
    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_add_superintendent_teacher;
    }
    // 新增监督老师适配器 大部分item控件的实现
    @Override
    public void convert(CommonRecyclerViewHolder holder, AddSuperintendentTeacherModel.DataBean bean, int position) {
        CircleImageView cv_item_add_superintendent_teacher_head = (CircleImageView) holder.getView(R.id.cv_item_add_superintendent_teacher_head);
        TextView tv_add_superintendent_teacher_name = (TextView) holder.getView(R.id.tv_add_superintendent_teacher_name);
        TextView tv_add_superintendent_teacher_appellation = (TextView) holder.getView(R.id.tv_add_superintendent_teacher_appellation);
        CheckBox cb_add_superintendent_teacher_select = (CheckBox) holder.getView(R.id.cb_add_superintendent_teacher_select);
        tv_add_superintendent_teacher_appellation.setText(bean.getAppellation());
        GlideUtil.Companion.load(mContext,bean.getTeacher_image(), R.mipmap.ic_launcher1,cv_item_add_superintendent_teacher_head);
        tv_add_superintendent_teacher_name.setText(bean.getNickname());
        // Comparing against the stored index checks at most one row; with the initial -1 no row
        // matches.
        if (selected == position) {
            cb_add_superintendent_teacher_select.setChecked(true);
        } else {
            cb_add_superintendent_teacher_select.setChecked(false);
        }
    }

    // 新增监督老师适配器，返回选中的位置
    public int getSelected(){
        return selected;
    }
}
