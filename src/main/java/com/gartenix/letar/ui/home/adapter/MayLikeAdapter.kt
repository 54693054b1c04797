/*
 * Binds course records to cells of a single grid layout, showing each course's rounded image, name
 * and view count.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

/**
 * 系统功能： 猜你喜欢 列表
 * Class Purpose: 猜你喜欢adapter
 */
class MayLikeAdapter(context: Context, datas: MutableList<Course>): CommonRecyclerViewAdapter<Course>(context, datas) {


    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun convert(h: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        // The lookups use safe calls, so a null holder makes every reference null and each
        // assignment below is skipped.
        val ivFreeClassPicture: ImageView? = h?.getView<ImageView>(R.id.iv_course_picture_for_open_free_class)
        val tvCourseNameForOpenFreeClass: TextView? = h?.getView<TextView>(R.id.tv_course_name_for_open_free_class)
        val tvApplyNumberForOpenFreeClass: TextView? = h?.getView<TextView>(R.id.tv_apply_number_for_open_free_class)

        // wimagePath is made absolute by ImagePathUtil before loading. A null item passes a null
        // path into that call.
        GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), ivFreeClassPicture, R.drawable.round_4_transparent_background, 4, 1)
        tvCourseNameForOpenFreeClass?.text = item?.name
        // browseNumber gets the suffix 人学过 appended, so a null item yields the text "null人学过".
        tvApplyNumberForOpenFreeClass?.text = "${item?.browseNumber}人学过"
    }

    /**
     * Every viewType gets the same grid layout, so all rows share one holder shape.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_home_grid_class
    }
}
