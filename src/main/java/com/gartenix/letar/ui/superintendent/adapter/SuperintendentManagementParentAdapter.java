/*
 * Binds each parent bean to a row showing avatar, nickname and mobile number, plus a status area
 * that is either an icon or a text label. The status string chooses the label: "4" shows a pending
 * request to end the supervision relationship, "2" shows a pending request to form one, and any
 * other value hides the text and shows the icon instead.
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

public class SuperintendentManagementParentAdapter extends CommonRecyclerViewAdapter<SuperintendentManagementModel.DataBean.PatriarchBean> {
    private Context mContext;
    private List<SuperintendentManagementModel.DataBean.PatriarchBean> superintendentModelList;
    public SuperintendentManagementParentAdapter(Context context, List<SuperintendentManagementModel.DataBean.PatriarchBean> beans) {
        super(context, beans);
        this.superintendentModelList = beans;
        this.mContext = context;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_superintendent_management_parent;
    }

    /**
     * Lint's NewApi check is suppressed for this whole method, so calls above the project's
     * minimum API level are not flagged here.
     */
    @SuppressLint("NewApi")
    @Override
    public void convert(CommonRecyclerViewHolder holder, SuperintendentManagementModel.DataBean.PatriarchBean bean, int position) {
        CircleImageView cv_item_head_portrait_parent = holder.getView(R.id.cv_item_head_portrait_parent);
        ImageView iv_state_superintendent_parent = holder.getView(R.id.iv_state_superintendent_parent);
        TextView tv_relationship_parent = holder.getView(R.id.tv_relationship_parent);
        TextView tv_phone_numbe_parent = holder.getView(R.id.tv_phone_numbe_parent);
        TextView tv_state_superintendent_parent = holder.getView(R.id.tv_state_superintendent_parent);

        GlideUtil.Companion.load(mContext,bean.getProfile(), R.mipmap.ic_launcher1,cv_item_head_portrait_parent);

        // equals is called on getStatus, so the status must be non-null or a NullPointerException
        // is thrown; each branch sets both views' visibility so a recycled row never keeps the
        // other state.
        if(bean.getStatus().equals("4")){
            iv_state_superintendent_parent.setVisibility(View.GONE);
            tv_state_superintendent_parent.setText("请求解除督学关系中");
            tv_state_superintendent_parent.setVisibility(View.VISIBLE);
        }else if(bean.getStatus().equals("2")){
            iv_state_superintendent_parent.setVisibility(View.GONE);
            tv_state_superintendent_parent.setVisibility(View.VISIBLE);
            tv_state_superintendent_parent.setText("请求督学关系中");
        }else{
            tv_state_superintendent_parent.setVisibility(View.GONE);
            iv_state_superintendent_parent.setVisibility(View.VISIBLE);
        }
        tv_relationship_parent.setText(bean.getNickname());
        // The number follows the fixed prefix meaning "mobile number:"; a null mobile appears as
        // the text "null" through string concatenation.
        tv_phone_numbe_parent.setText("手机号码："+bean.getMobile());
    }
}
