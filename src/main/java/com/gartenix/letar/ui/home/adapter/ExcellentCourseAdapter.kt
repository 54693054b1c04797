/*
 * Binds each Course in the home screen's excellent-course grid to one
 * item_home_grid_excellent_course cell, showing a rounded cover, the name and how many have
 * learned it.
 */
package com.gartenix.letar.ui.home.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

/**
 * 精品课程列表适配器
 */
class ExcellentCourseAdapter(context: Context, datas: MutableList<Course>) : CommonRecyclerViewAdapter<Course>(context, datas) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_home_grid_excellent_course
    }

    override fun convert(h: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        // Casting to a nullable type means a null holder does not throw; the views stay null and
        // every later safe call on them is skipped.
        val ivCourse = h?.getView(R.id.iv_course_excellent_course) as ImageView?
        val tvName = h?.getView(R.id.tv_course_excellent_course) as TextView?
        val tvLearnedNum = h?.getView(R.id.tv_apply_number_for_excellent_course) as TextView?
        GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), ivCourse,
                R.drawable.round_4_transparent_background, 4, 1)
        tvName?.text = item?.name
        // The count comes from browseNumber, so a value of 120 reads as 120人学过.
        tvLearnedNum?.text = "${item?.browseNumber}人学过"
    }
}
