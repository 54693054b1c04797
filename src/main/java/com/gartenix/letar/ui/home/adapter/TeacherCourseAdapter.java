/*
 * Fills one course row from a DataBean: teacher name, subscriber count, title, cover image, and a
 * type badge with price text chosen by the numeric course type. Type "4" shows a VIP badge and the
 * price "VIP", and type "2" shows a paid badge and the price with 元. Any other type hides the
 * badge and shows 免费.
 */
package com.gartenix.letar.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.TeacherCourseModel;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.ImagePathUtil;

import java.util.List;

public class TeacherCourseAdapter extends CommonRecyclerViewAdapter<TeacherCourseModel.DataBeanX.DataBean> {

    private Context mContext;
    private List<TeacherCourseModel.DataBeanX.DataBean> teacherCourseModels;

    public TeacherCourseAdapter(Context context, List<TeacherCourseModel.DataBeanX.DataBean> datas) {
        super(context, datas);
        this.mContext = context;
        this.teacherCourseModels = datas;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_teacher_course;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, TeacherCourseModel.DataBeanX.DataBean courseModel, int position) {
        ImageView ivTeacherCourseBg = holder.getView(R.id.iv_teacher_course_bg);
        TextView tvTeacherCourseType = holder.getView(R.id.tv_teacher_course_type);
        TextView tvTeacherCourseTitle = holder.getView(R.id.tv_teacher_course_title);
        TextView tvTeacherCourseTeacherName = holder.getView(R.id.tv_teacher_course_teacher_name);
        TextView tvTeacherCourseNum = holder.getView(R.id.tv_teacher_course_num);
        TextView tvTeacherCoursePrice = holder.getView(R.id.tv_teacher_course_price);

        tvTeacherCourseTeacherName.setText(courseModel.getTeacher());
        // The count is concatenated as is, e.g. 120 becomes 120人订阅.
        tvTeacherCourseNum.setText(courseModel.getShare_num() + "人订阅");

        // The type arrives as a string and is parsed for each check, so a non-numeric value throws
        // NumberFormatException.
        if (Integer.parseInt(courseModel.getType()) == 4) {
            tvTeacherCourseType.setBackgroundResource(R.drawable.icon_vip_bg);
            tvTeacherCourseType.setText("VIP");
            tvTeacherCoursePrice.setText("VIP");
            tvTeacherCourseType.setTextColor(Color.WHITE);
            // Each branch sets the badge visibility explicitly because holders are reused; a row
            // that was free would otherwise leave the badge GONE for a later VIP row.
            tvTeacherCourseType.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(courseModel.getType()) == 2) {
            tvTeacherCourseType.setBackgroundResource(R.drawable.icon_pay_bg);
            tvTeacherCourseType.setText("付费");
            tvTeacherCourseType.setTextColor(Color.parseColor("#666666"));
            tvTeacherCourseType.setVisibility(View.VISIBLE);
            // The price is appended as returned, e.g. price "19.9" shows 19.9元.
            tvTeacherCoursePrice.setText(courseModel.getPrice() + "元");
        } else {
            tvTeacherCourseType.setVisibility(View.GONE);
            tvTeacherCoursePrice.setText("免费");
        }
        tvTeacherCourseTitle.setText(courseModel.getName());
        // The cover path is turned into a full path by ImagePathUtil before GlideImgManager loads
        // it into the cover view.
        GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(courseModel.getNewimage()), ivTeacherCourseBg, R.drawable.round_4_transparent_background, 4, 1);

    }

}
