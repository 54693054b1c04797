/*
 * Binds a list of courses to recycler rows, picking a row style from each course's courseType.
 * getItemType maps courseType to one of four companion codes, getLayoutViewId turns that code into
 * a layout, and convert fills the chosen layout's views from the Course. Free and subscription
 * courses share one layout, and VIP and live courses share another, so each pair reads the same
 * view ids. Whether a row shows the course-evaluation button depends on mType, on the course's
 * finish, purchase and comment flags, and, for VIP rows, on the user read from Constants.userInfo.
 */
package com.gartenix.letar.ui.footprint.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.UserInfo
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.base.Constants
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

/**
 * mType is read on every bind; when it equals 1 the evaluation button is hidden on every row type,
 * whatever the course's flags say.
 */
class CourseBuyAdapter(context: Context, datas: MutableList<Course>, var mType: Int) : CommonRecyclerViewAdapter<Course>(context, datas) {

    /**
     * Runs once per bound row and calls getItemType again, so the branch lines up with the codes
     * getLayoutViewId maps to layouts. Every branch sets visibility on both paths of its
     * conditions because a recycled holder otherwise keeps the tag and button state of the course
     * it showed before.
     */
    override fun convert(holder: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        if (getItemType(position) === CourseBuyAdapter.Companion.FREE_CLASS) {
            //免费课程
            val llSubBay = holder?.getView<LinearLayout>(R.id.ll_sub_bay)
            val ivSubPay = holder?.getView<ImageView>(R.id.iv_sub_pay)
            val tvSubPayTitle = holder?.getView<TextView>(R.id.tv_sub_pay_title)
            val tvSubPayClass1 = holder?.getView<TextView>(R.id.tv_sub_pay_class1)
            val tvSubPayClass2 = holder?.getView<TextView>(R.id.tv_sub_pay_class2)
            val tvSubPayTeacherName = holder?.getView<TextView>(R.id.tv_sub_pay_teacher_name)
            val tvSubPaySubscribeNum = holder?.getView<TextView>(R.id.tv_sub_pay_subscribe_num)
            val tvSubPayPrice = holder?.getView<TextView>(R.id.tv_sub_pay_price)
            val tvTagFullVersion = holder?.getView<TextView>(R.id.tv_tag_full_version)
            val tvCourseEvaluate = holder?.getView<TextView>(R.id.tv_course_evaluate)
            //图片
            GlideImgManager.load(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), R.drawable.round_4_transparent_background, ivSubPay, GlideImgManager.GlideType.TYPE_ROUND, 4)
            tvSubPayTitle?.text = item?.name
            // The same abstract text fills both class lines; a null item or abstract passes null
            // to the TextView, which leaves it empty.
            tvSubPayClass1?.text = item?.`abstract`
            tvSubPayClass2?.text = item?.`abstract`
            tvSubPayTeacherName?.text = item?.teacher?.nickname
            // A string template renders a null buyNum or item as the word null, so a missing count
            // shows as "null人报名".
            tvSubPaySubscribeNum?.text = "${item?.buyNum}人报名"
            tvSubPayPrice?.text = "免费"
            tvSubPayPrice?.setTextColor(context.resources.getColor(R.color.green_light_color))

            // Only a finished course (isOver 1) gets the full-version tag and may get the
            // evaluation button; a serialising course (0) or a null item hides both.
            if (item != null && item.isOver == 1) {//课程是否完结，0：连载中，1：已完结
                tvTagFullVersion?.visibility = View.VISIBLE
                //课程显示评价状态
                setEvaluateBtn(tvCourseEvaluate, item)

            } else {
                tvTagFullVersion?.visibility = View.GONE
                tvCourseEvaluate?.visibility = View.GONE
            }

        } else if (getItemType(position) === CourseBuyAdapter.Companion.SUB_PAY_CLASS) {//订阅课
            // These ids match the free branch because both types inflate item_home_sub_pay.
            val ivSubPay = holder?.getView<ImageView>(R.id.iv_sub_pay)
            val tvSubPayTitle = holder?.getView<TextView>(R.id.tv_sub_pay_title)
            val tvSubPayClass1 = holder?.getView<TextView>(R.id.tv_sub_pay_class1)
            val tvSubPayClass2 = holder?.getView<TextView>(R.id.tv_sub_pay_class2)
            val tvSubPayTeacherName = holder?.getView<TextView>(R.id.tv_sub_pay_teacher_name)
            val tvSubPaySubscribeNum = holder?.getView<TextView>(R.id.tv_sub_pay_subscribe_num)
            val tvSubPayPrice = holder?.getView<TextView>(R.id.tv_sub_pay_price)
            val tvTagFullVersion = holder?.getView<TextView>(R.id.tv_tag_full_version)
            val tvCourseEvaluate = holder?.getView<TextView>(R.id.tv_course_evaluate)
            // 加载图片
            GlideImgManager.load(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), R.drawable.round_4_transparent_background, ivSubPay, GlideImgManager.GlideType.TYPE_ROUND, 4)
            tvSubPayTitle?.text = item?.name
            tvSubPayClass1?.text = item?.`abstract`
            tvSubPayClass2?.text = item?.`abstract`
            tvSubPayTeacherName?.text = item?.teacher?.nickname
            tvSubPaySubscribeNum?.text = "${item?.buyNum}人订阅"
            // The template uses the price value's own string form, so no rounding or currency
            // formatting is applied before the yuan suffix.
            tvSubPayPrice?.text = "${item?.price}元"
            if (item?.isOver == 1) {
                tvTagFullVersion?.visibility = View.VISIBLE
                //课程显示评价状态
                setEvaluateBtn(tvCourseEvaluate, item)
            } else {
                tvTagFullVersion?.visibility = View.GONE
                tvCourseEvaluate?.visibility = View.GONE
            }
        } else if (getItemType(position) === VIP_CLASS) {//VIP课
            val ivSubPay = holder?.getView<ImageView>(R.id.iv_sub_pay)
            val tvTagSubPay = holder?.getView<TextView>(R.id.tv_tag_sub_pay)
            val tvSubPayTitle = holder?.getView<TextView>(R.id.tv_sub_pay_title)
            val tvSubPayClass1 = holder?.getView<TextView>(R.id.tv_sub_pay_class1)
            val tvSubPayClass2 = holder?.getView<TextView>(R.id.tv_sub_pay_class2)
            val tvSubPayClass3 = holder?.getView<TextView>(R.id.tv_sub_pay_class3)
            val tvSubPaySubscribeNum = holder?.getView<TextView>(R.id.tv_sub_pay_subscribe_num)
            val tvSubPayJoinVip = holder?.getView<TextView>(R.id.tv_sub_pay_join_vip)
            val tvTagFullVersion = holder?.getView<TextView>(R.id.tv_tag_full_version)
            //vip评价按钮
            val tvCourseEvaluate = holder?.getView<TextView>(R.id.tv_course_evaluate)
            // 加载图片
            GlideImgManager.load(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), R.drawable.round_4_transparent_background, ivSubPay, GlideImgManager.GlideType.TYPE_ROUND, 4)
            tvSubPayTitle?.text = item?.name
            tvSubPayClass1?.text = item?.`abstract`
            tvSubPayClass2?.text = item?.`abstract`
            tvSubPayClass3?.text = item?.`abstract`
            tvSubPaySubscribeNum?.text = "${item?.buyNum}人在学"
            // Read from a shared global on each bind, so a login or VIP change shows up only when
            // the row is rebound.
            val userInfo: UserInfo? = Constants.userInfo
            //vip课程不显示加入vip按钮
            tvSubPayJoinVip?.visibility = View.GONE

            //课程是否完结，0：连载中，1：已完结
            if (item?.isOver == 1) {
                tvTagFullVersion?.visibility = View.VISIBLE

                // The VIP rule checks mType, then login, then vipStatus; isBuy is not consulted,
                // unlike setEvaluateBtn. Example: mType 0 and a logged-in user with vipStatus 1 on
                // a course with isComment 0 gives a visible, enabled "课程评价" button.
                if (mType == 1) {
                    tvCourseEvaluate?.visibility = View.GONE
                } else if (userInfo == null) {
                    //如果没有登录
                    tvCourseEvaluate?.visibility = View.GONE
                } else if (userInfo?.vipStatus != null && userInfo?.vipStatus == 1) {//VIP类型0：否，1是
                    tvCourseEvaluate?.visibility = View.VISIBLE
                    if (item?.isComment == 1) {//isComment是否评价(0:否；1：是)
                        // Disabled rather than hidden so a commented course still shows its "已评价"
                        // state.
                        tvCourseEvaluate?.setEnabled(false)
                        tvCourseEvaluate?.text = "已评价"
                    } else {
                        tvCourseEvaluate?.isEnabled = true
                        tvCourseEvaluate?.text = "课程评价"
                    }
                } else {
                    // A logged-in user whose vipStatus is null or any value but 1 gets no button.
                    tvCourseEvaluate?.visibility = View.GONE
                }
            } else {
                tvTagFullVersion?.visibility = View.GONE
                tvCourseEvaluate?.visibility = View.GONE
            }

            //标签背景
            tvTagSubPay?.setBackgroundResource(R.drawable.icon_vip_bg)
            //标签文字
            tvTagSubPay?.text = "VIP课程"

        } else if (getItemType(position) === LIVE_CLASS) {//LiveClass直播课
            val ivSubPay = holder?.getView<ImageView>(R.id.iv_sub_pay)
            val tvTagSubPay = holder?.getView<TextView>(R.id.tv_tag_sub_pay)
            val tvSubPayTitle = holder?.getView<TextView>(R.id.tv_sub_pay_title)
            val tvSubPayClass1 = holder?.getView<TextView>(R.id.tv_sub_pay_class1)
            val tvSubPayClass2 = holder?.getView<TextView>(R.id.tv_sub_pay_class2)
            val tvSubPayClass3 = holder?.getView<TextView>(R.id.tv_sub_pay_class3)
            val tvSubPaySubscribeNum = holder?.getView<TextView>(R.id.tv_sub_pay_subscribe_num)
            val tvSubPayPrice = holder?.getView<TextView>(R.id.tv_sub_pay_price)
            val tvTagFullVersion = holder?.getView<TextView>(R.id.tv_tag_full_version)
            val tvCourseEvaluate = holder?.getView<TextView>(R.id.tv_course_evaluate)
            // 加载图片
            GlideImgManager.load(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), R.drawable.round_4_transparent_background, ivSubPay, GlideImgManager.GlideType.TYPE_ROUND, 4)
            tvSubPayTitle?.text = item?.name
            tvSubPayClass1?.text = item?.`abstract`
            tvSubPayClass2?.text = item?.`abstract`
            tvSubPayClass3?.text = item?.`abstract`
            // Forced visible on each bind whatever state the recycled view arrives in; its text is
            // set at the end of the branch.
            tvSubPayPrice?.visibility = View.VISIBLE
            if (item?.isOver == 1) {
                tvTagFullVersion?.visibility = View.VISIBLE
                //课程显示评价状态
                setEvaluateBtn(tvCourseEvaluate, item)
            } else {
                tvTagFullVersion?.visibility = View.GONE
                tvCourseEvaluate?.visibility = View.GONE
            }
            //标签背景
            tvTagSubPay?.setBackgroundResource(R.drawable.icon_live_bg)
            //标签文字
            tvTagSubPay?.text = "直播课程"
            tvSubPayPrice?.visibility = View.VISIBLE
            // Live rows label buyNum as purchases, where the other types label the same field as
            // sign-ups, subscriptions or learners.
            tvSubPaySubscribeNum?.text = "${item?.buyNum}人购买"
            tvSubPayPrice?.text = "${item?.price}元"
        }
    }

    /**
     * Shared evaluation-button rule for free, subscription and live rows, called only once the
     * course is known to be finished. The button is hidden when mType is 1 and shown only for a
     * non-null course with isBuy 1. It is then disabled with "已评价" if isComment is 1. Example:
     * mType 0, isBuy 1, isComment 1 gives a visible, disabled "已评价"; isBuy 0 hides it.
     */
    private fun setEvaluateBtn(tvCourseEvaluate: TextView?, item: Course?) {
        if (mType == 1) {
            tvCourseEvaluate?.visibility = View.GONE
        } else if (item != null && item.isBuy == 1) {
            tvCourseEvaluate?.visibility = View.VISIBLE
            if (item.isComment == 1) {//isComment是否评价(0:否；1：是)
                tvCourseEvaluate?.isEnabled = false
                tvCourseEvaluate?.text = "已评价"
            } else {
                // isEnabled must be reset here because a recycled button may have been disabled
                // for a commented course.
                tvCourseEvaluate?.isEnabled = true
                tvCourseEvaluate?.text = "课程评价"
            }
        } else {
            tvCourseEvaluate?.visibility = View.GONE
        }
    }

    /**
     * Maps a type code to a row layout; any unknown code falls back to the free/subscription
     * layout.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        return when (viewType) {
            FREE_CLASS, SUB_PAY_CLASS -> {
                R.layout.item_home_sub_pay
            }
            VIP_CLASS, LIVE_CLASS -> {
                R.layout.item_home_quality_recomm
            }
            else -> R.layout.item_home_sub_pay
        }
    }

    /*
    * 1：免费课；2：付费订阅；3：live直播课；4：vip课程
    * */
    override fun getItemType(position: Int): Int {
        // Unknown courseType values, such as 0 or 5, are treated as free courses. Example:
        // courseType 3 gives LIVE_CLASS, which getLayoutViewId maps to item_home_quality_recomm.
        return when(data[position].courseType) {
            1 -> FREE_CLASS
            2 -> SUB_PAY_CLASS
            3 -> LIVE_CLASS
            4 -> VIP_CLASS
            else -> FREE_CLASS
        }
    }

    /**
     * Type codes with private setters, so only code inside the companion can change them. Their
     * values equal the courseType values they come from, except that unknown types collapse to
     * FREE_CLASS.
     */
    companion object {
        var FREE_CLASS = 1//免费课程
            private set
        var SUB_PAY_CLASS = 2//订阅课程
            private set
        var LIVE_CLASS = 3//直播课程
            private set
        var VIP_CLASS = 4//VIP课
            private set
    }
}
