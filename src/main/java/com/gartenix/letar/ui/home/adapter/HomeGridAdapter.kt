/*
 * Binds Course items into a home-screen grid whose look depends on the type passed in: types 1 and
 * 2 share item_home_grid_class, while type 3 uses item_home_grid_vip_class. getLayoutViewId and
 * convert both read type, so the inflated layout and the view ids that convert looks up must
 * agree. VIP cells also read the shared Constants.userInfo to decide whether the join-VIP button
 * appears.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.base.Constants
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.openapi.utils.ScreenUtils

/**
 * type 1: 免费开放课 type 3: VIP专属列表
 */
class HomeGridAdapter(context: Context, datas: MutableList<Course>, type: Int) : CommonRecyclerViewAdapter<Course>(context, datas) {

    /**
     * Starts at -1 and is overwritten with the constructor argument in init, so it holds that
     * value unless reassigned from outside.
     */
    var type = -1

    init {
        this.type = type
    }


    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        if (type == 1) {
            val ivCourse = h?.getView(R.id.iv_course_picture_for_open_free_class) as ImageView?
            val tvName = h?.getView(R.id.tv_course_name_for_open_free_class) as TextView?
            val tvLearnedNum = h?.getView(R.id.tv_apply_number_for_open_free_class) as TextView?
            GlideImgManager.loadRoundByBitmap(context, item?.wimagePath, ivCourse, R.drawable.place_holder_image_detail, 4, -1)
            tvName?.visibility = View.GONE
            tvLearnedNum?.visibility = View.GONE
        } else if (type == 2) {
            val ivCourse = h?.getView(R.id.iv_course_picture_for_open_free_class) as ImageView?
            val tvName = h?.getView(R.id.tv_course_name_for_open_free_class) as TextView?
            val tvLearnedNum = h?.getView(R.id.tv_apply_number_for_open_free_class) as TextView?
            GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), ivCourse,
                    R.drawable.round_4_transparent_background, 4, -1)
            tvName?.visibility = View.VISIBLE
            tvLearnedNum?.visibility = View.VISIBLE
            tvName?.text = item?.name
            tvLearnedNum?.text = item?.browseNumber.toString()
        } else {
            val ivCourse = h?.getView(R.id.iv_course_picture_for_vip_class) as ImageView?
            val tvCourseTitle = h?.getView(R.id.tv_course_title_for_vip_class) as TextView?
            val tvAbstract = h?.getView(R.id.tv_abstract_for_vip_class) as TextView?
            val tvStudyNum = h?.getView(R.id.tv_study_num_for_vip_class) as TextView?
            val tvVipPrice = h?.getView(R.id.tv_enter_vip_for_vip_class) as TextView?

            tvCourseTitle?.text = item?.name
            tvAbstract?.text = item?.abstract
            tvStudyNum?.text = "${item?.buyNum}人在学"

            // 每行第二列左侧不留间距，第一列左右都留间距
            val deviation = ScreenUtils.dip2px(context, 10.0f)
            // position is zero-based, so even positions (0, 2, …) form the left column with
            // padding on both sides, and odd ones form the right column with right padding only;
            // e.g. position 3 gives (3+1)%2 == 0, so the padding is (0, 0, 10dp, 10dp).
            if ((position + 1) % 2 == 0) {
                h?.itemView?.setPadding(0, 0, deviation, deviation)
            } else {
                h?.itemView?.setPadding(deviation, 0, deviation, deviation)
            }

            if (Constants.userInfo != null) {
                val vipStatus = Constants.userInfo!!.vipStatus
                // A missing or non-1 vipStatus counts as not VIP and shows the enabled join
                // button; only vipStatus 1 hides it. When userInfo is null the button keeps
                // whatever state the layout gives it.
                if (vipStatus == null || vipStatus != 1) {
                    tvVipPrice?.isEnabled = true
                    tvVipPrice?.text = "立即加入VIP"
                } else {
                    tvVipPrice?.visibility = View.GONE
                }
            }
            GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), ivCourse,
                    R.drawable.round_4_transparent_background, 4, 1)
        }
    }


    /**
     * Any type other than 3, including the default -1, gets the shared grid layout.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        if (type == 3) {
            return R.layout.item_home_grid_vip_class
        } else {
            return R.layout.item_home_grid_class
        }
    }
}
