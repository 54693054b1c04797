/*
 * Binds Course items into a two-column live-recommendation grid built from
 * item_live_recommend_grid_class1. Each cell is sized in convert to half the screen width with
 * fixed padding, then shows the cover, name and teacher. It then switches between a live-now block
 * with the learner count and a scheduled-time line, depending on isLive.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.openapi.utils.ScreenUtils

/**
 * 直播推荐网格列表
 */
class LiveRecommendGridAdapter(context: Context, datas: MutableList<Course>) : CommonRecyclerViewAdapter<Course>(context, datas) {
    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        val ivCourse = h?.getView(R.id.iv_course_picture_for_live_class) as ImageView?
        val tvCourseName = h?.getView(R.id.tv_course_name_for_live_class) as TextView?
        val tvStatus = h?.getView(R.id.tv_status_for_live_class) as TextView?
        val tvMemberNum = h?.getView(R.id.tv_member_num_for_live_class) as TextView?
        val tvOrderTime = h?.getView(R.id.tv_order_time_for_live_class) as TextView?
        val liveRunContainer = h?.getView(R.id.ll_live_run_container) as LinearLayout?
        val tvTeacherName = h?.getView(R.id.tv_teacher_name_for_live_class) as TextView?

        GlideImgManager.load(context, item?.wimagePath)
                .placeholder(R.color.placeholder_color)
                .centerCrop()
                .into(ivCourse)

        // 设定、调整基本属性
        var windowContentWidth = ScreenUtils.getScreenWidth(context as Activity)
        // context is cast to Activity for the screen measurements, so the adapter must be built
        // with an Activity context or binding throws ClassCastException.
        var spaceSide = ScreenUtils.dip2px(context as Activity, 10f)
        var spaceBottom = ScreenUtils.dip2px(context as Activity, 20f)
        h?.itemView?.setPadding(spaceSide, 0, spaceSide, spaceBottom)
        // Each cell takes half the full screen width, e.g. 1080 px gives 540 px, and the 10dp side
        // padding sits inside that width.
        h?.itemView?.layoutParams?.width = windowContentWidth / 2
        h?.itemView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        tvCourseName?.text = item?.name
        tvTeacherName?.text = item?.teacher?.nickname
        // Only isLive == 1 counts as live; any other value, including null, shows the scheduled
        // time as 直播时间: followed by liveTime.
        if (item?.isLive == 1) {
            liveRunContainer?.visibility = View.VISIBLE
            tvOrderTime?.visibility = View.GONE
            tvStatus?.text = "直播中..."
            tvMemberNum?.text = item.buyNum.toString() + "人在上课"
        } else {
            liveRunContainer?.visibility = View.GONE
            tvOrderTime?.visibility = View.VISIBLE
            tvOrderTime?.text = "直播时间: " + item?.liveTime
        }

    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_live_recommend_grid_class1
    }
}
