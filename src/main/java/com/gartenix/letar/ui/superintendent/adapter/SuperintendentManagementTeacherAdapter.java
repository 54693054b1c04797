/*
 * Binds each teacher bean to a row with avatar, nickname, appellation and the same status handling
 * as the parent list: status "4" shows the pending-release text, "2" the pending-request text, and
 * anything else hides the text and shows the icon. The second text line holds the appellation
 * rather than a phone number, even though its view id is the phone-number one.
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

public class SuperintendentManagementTeacherAdapter extends CommonRecyclerViewAdapter<SuperintendentManagementModel.DataBean.TeacherBean> {
    private Context mContext;
    private List<SuperintendentManagementModel.DataBean.TeacherBean> superintendentModelList;
    public SuperintendentManagementTeacherAdapter(Context context, List<SuperintendentManagementModel.DataBean.TeacherBean> beans) {
        super(context, beans);
        this.superintendentModelList = beans;
        this.mContext = context;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_superintendent_management_teacher;
    }

    @SuppressLint("NewApi")
    @Override
    public void convert(CommonRecyclerViewHolder holder, SuperintendentManagementModel.DataBean.TeacherBean bean, int position) {
        CircleImageView cv_item_head_portrait_teacher = holder.getView(R.id.cv_item_head_portrait_teacher);
        ImageView iv_state_superintendent_teacher = holder.getView(R.id.iv_state_superintendent_teacher);
        TextView tv_relationship_teacher = holder.getView(R.id.tv_relationship_teacher);
        TextView tv_phone_numbe_teacher = holder.getView(R.id.tv_phone_number_teacher);
        TextView tv_state_superintendent_teacher = holder.getView(R.id.tv_state_superintendent_teacher);

        // The avatar comes from the bean's profile value, whereas the add-teacher adapter reads
        // getTeacher_image because it binds a different model.
        GlideUtil.Companion.load(mContext,bean.getProfile(), R.mipmap.ic_launcher1,cv_item_head_portrait_teacher);
        // Status is compared as a string with equals, so it must be non-null or a
        // NullPointerException is thrown; each branch sets both views so a recycled row takes on
        // the right state.
        if(bean.getStatus().equals("4")){
            iv_state_superintendent_teacher.setVisibility(View.GONE);
            tv_state_superintendent_teacher.setText("请求解除督学关系中");
            tv_state_superintendent_teacher.setVisibility(View.VISIBLE);
        }else if(bean.getStatus().equals("2")){
            iv_state_superintendent_teacher.setVisibility(View.GONE);
            tv_state_superintendent_teacher.setVisibility(View.VISIBLE);
            tv_state_superintendent_teacher.setText("请求督学关系中");
        }else{
            tv_state_superintendent_teacher.setVisibility(View.GONE);
            iv_state_superintendent_teacher.setVisibility(View.VISIBLE);
        }
        tv_relationship_teacher.setText(bean.getNickname());
        // The appellation is set directly with no prefix, unlike the mobile line in the parent and
        // student rows.
        tv_phone_numbe_teacher.setText(bean.getAppellation());
    }
}
