/*
 * Binds each student bean to a row showing avatar, nickname and mobile number. Unlike the parent
 * and teacher lists, no status is read: every row shows the state icon and hides the status text.
 */
package com.gartenix.letar.ui.superintendent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.SuperintendentManagementModel;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.widgets.CircleImageView;

import java.util.List;

public class SuperintendentManagementStudentAdapter extends CommonRecyclerViewAdapter<SuperintendentManagementModel.DataBean.StudentBean> {
    private Context mContext;
    private List<SuperintendentManagementModel.DataBean.StudentBean> superintendentModelList;
    public SuperintendentManagementStudentAdapter(Context context, List<SuperintendentManagementModel.DataBean.StudentBean> beans) {
        super(context, beans);
        this.superintendentModelList = beans;
        this.mContext = context;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_superintendent_management_student;
    }

    /**
     * Lint's NewApi warning is suppressed for this method.
     */
    @SuppressLint("NewApi")
    @Override
    public void convert(CommonRecyclerViewHolder holder, SuperintendentManagementModel.DataBean.StudentBean bean, int position) {
        CircleImageView cv_item_head_portrait_student = holder.getView(R.id.cv_item_head_portrait_student);
        ImageView iv_state_superintendent_student = holder.getView(R.id.iv_state_superintendent_student);
        TextView tv_relationship_student = holder.getView(R.id.tv_relationship_student);
        TextView tv_phone_numbe_student = holder.getView(R.id.tv_phone_number_student);
        TextView tv_state_superintendent_student = holder.getView(R.id.tv_state_superintendent_student);

        // The avatar is loaded from the bean's profile value into the circular view through the
        // shared GlideUtil helper, the same call the parent and teacher adapters make.
        GlideUtil.Companion.load(mContext,bean.getProfile(), R.mipmap.ic_launcher1,cv_item_head_portrait_student);

          // Both visibilities are set on every bind, so a recycled row always ends with the icon
          // shown and the text hidden regardless of the bean.
          iv_state_superintendent_student.setVisibility(View.VISIBLE);
          tv_state_superintendent_student.setVisibility(View.GONE);


        tv_relationship_student.setText(bean.getNickname());
        // A null mobile shows as the text "null" after the prefix, because of string
        // concatenation.
        tv_phone_numbe_student.setText("手机号码："+bean.getMobile());
    }
}
