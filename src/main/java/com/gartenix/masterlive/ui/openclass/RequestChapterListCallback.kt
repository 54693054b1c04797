/*
 * Turns a chapter-list response into screen state for a course catalog fragment. The JSON is
 * parsed into a Kechengmulu model. Its course fields fill the header views, and the course type
 * decides how the buy-all button reads. The chapters then replace or extend the fragment's list
 * according to the current page. Last, the host activity is told to play, if it supports that. The
 * fragment's load-finish handling runs in onFinsh, and onError and onStart do nothing.
 */
package com.gartenix.masterlive.ui.openclass

import android.annotation.TargetApi
import android.os.Build
import android.text.TextUtils
import android.view.View

import com.gartenix.letar.R
import com.gartenix.letar.base.Constants
import com.gartenix.letar.etity.Kechengmulu
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.openapi.utils.LogUtil
import com.google.gson.Gson

class RequestChapterListCallback(private val courseFragment: CourseCatalogFragment) : HttpUtils.HttpCallback {
    override fun onError(msg: String) {}

    override fun onFinsh() {
        courseFragment.onLoadFinish()
    }

    override fun onStart() {}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onSuccess(data: String) {
        println("课程目录返回值2：$data")
        val gson = Gson()
        val mknechengmulu = gson.fromJson(data, Kechengmulu::class.java)
        // The co-learning join flag and discount are kept on the fragment, so code outside this
        // callback can read them later.
        courseFragment.course_colearning = mknechengmulu.data.course.course_colearning.is_add
        courseFragment.coursediscount = mknechengmulu.data.course.course_discount
        courseFragment.tv_teacher_name?.let { courseName -> courseName.text = mknechengmulu.data.course.name }
        // Type 1 hides buy-all. Types 2 and 3 hide it when the discount is zero, or else show the
        // price. For example, a type 2 discount of "9.9" shows "￥9.9购买全部". Type 4 hides it for VIP
        // users, or else shows a join-VIP prompt. Any other type leaves the button as it was.
        if (mknechengmulu.data.course.type.toInt() == 1) {
            courseFragment.tv_allpay?.let { it.visibility = View.GONE }
        } else if (mknechengmulu.data.course.type.toInt() == 2) {
            if (mknechengmulu.data.course.course_discount.toFloat() == 0f) {
                courseFragment.tv_allpay?.let { it.visibility = View.GONE }
            } else {
                courseFragment.tv_allpay?.let { it.text = "￥" + mknechengmulu.data.course.course_discount + "购买全部" }
            }
        } else if (mknechengmulu.data.course.type.toInt() == 3) {
            if (mknechengmulu.data.course.course_discount.toInt() == 0) {
                courseFragment.tv_allpay?.let { it.visibility = View.GONE }
            } else {
                courseFragment.tv_allpay?.let { it.text = "￥" + mknechengmulu.data.course.course_discount + "购买全部" }
            }

        } else if (mknechengmulu.data.course.type.toInt() == 4) {
            if (Constants.userInfo?.vipStatus == 1) {
                courseFragment.tv_allpay?.let { it.visibility = View.GONE }
            } else {
                courseFragment.tv_allpay?.let { it.text = "加入VIP" }
            }
        }

        // The click listener gets this callback and the parsed model, so a purchase can act on the
        // same response.
        courseFragment.tv_allpay?.let { alllPay -> alllPay.setOnClickListener(RequestChapterListClickListener(this, mknechengmulu)) }
        // The test uses the fragment's own mCourse name, not the response. When that name is
        // empty, a fixed placeholder title is shown instead of the response name.
        if (!TextUtils.isEmpty(courseFragment.mCourse!!.name)) {
            courseFragment.tv_name_for_course_details?.let { courseDetail -> courseDetail.text = mknechengmulu.data.course.name }

        } else {
            courseFragment.tv_name_for_course_details?.let { courseDetail -> courseDetail.text = "课程名称" }
        }
        courseFragment.tv_register_num_for_course_detail?.let { registerNum -> registerNum.text = mknechengmulu.data.course.collection_num }
        courseFragment.tv_abstract_for_course_detail?.let { courseAbstract -> courseAbstract.text = mknechengmulu.data.course.intro }
        courseFragment.tv_watcher_num_for_course_detail?.let { watcherNum -> watcherNum.text = mknechengmulu.data.course.share_num.toString() }
        if (TextUtils.isEmpty(mknechengmulu.data.course.share_num.toString())) {
            courseFragment.tv_watcher_num_for_course_detail?.let { watcherNum -> watcherNum.text = "" }
        } else {
            courseFragment.tv_watcher_num_for_course_detail?.let { watcherNum -> watcherNum.text = mknechengmulu.data.course.share_num.toString() }
        }
        // The selected state is the inverse of the collection flag: collected (1) shows the like
        // icon unselected, and anything else shows the dislike icon selected.
        if (mknechengmulu.data.course.isCollection.toInt() == 1) {
            courseFragment.iv_heart_for_course_detail?.let { heartIcon ->
                heartIcon.setImageResource(R.drawable.common_btn_like1)
                heartIcon.isSelected = false
            }
        } else {
            courseFragment.iv_heart_for_course_detail?.let { heartIcon ->
                heartIcon.setImageResource(R.drawable.common_btn_dislike1)
                heartIcon.isSelected = true
            }
        }
        courseFragment.tongxue?.let { tongxue -> tongxue.text = "同学" + mknechengmulu.data.course.course_colearning.user_num }
        courseFragment.tiezi?.let { tiezi ->
            tiezi.text = "帖子" + mknechengmulu.data.course.course_colearning.post_num
        }
        // If building the image path or loading it throws, only a stack trace is printed, and the
        // rest of the update still runs.
        try {
            GlideImgManager.loadRoundByBitmap(courseFragment.activity, ImagePathUtil.getAbsoluteImagePath(mknechengmulu.data.course.course_colearning.logo), courseFragment.iv_teacher_header_icon, R.drawable.round_4_transparent_background, 4, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Like the heart, the join text is unselected when is_add is 1 and selected otherwise.
        if (mknechengmulu.data.course.course_colearning.is_add.toInt() == 1) {
            courseFragment.tv_is_add?.let { it.isSelected = false }
        } else {
            courseFragment.tv_is_add?.let { addText ->
                addText.isSelected = true
            }

        }
        // Page 1 replaces the list and later pages append. On page 2, for example, the new
        // chapters follow those already shown.
        if (courseFragment.page == 1) {
            courseFragment.datas.clear()
        }
        courseFragment.datas.addAll(mknechengmulu.data.chapter)
        // The adapter is refreshed only after datas has been changed, so the list shows the merged
        // chapters.
        courseFragment.adapter?.let { adapter -> adapter.notifyDataSetChanged() }
         LogUtil.e("ailibin","datas${courseFragment.datas.toString()}")
        // The activity hears about it only after the list is filled, and only if it implements
        // NoticePlayCourse.
        if (courseFragment.activity is CourseCatalogFragment.NoticePlayCourse) {
            (courseFragment.activity as CourseCatalogFragment.NoticePlayCourse).noticePlayCourse()
        }
    }

}
