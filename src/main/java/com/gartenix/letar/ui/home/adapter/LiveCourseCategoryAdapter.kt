/*
 * Binds Course items for a live-course list; type picks the layout in getLayoutViewId, and only
 * type 1 fills views in convert. A type 1 cell shows a rounded cover, a fixed 直播课程 tag, the name,
 * the abstract, a buyer count and a price label, with the join-VIP view hidden. For type 2 the
 * item_home_master_topic layout is inflated but convert sets nothing on it.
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
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.openapi.utils.LogUtil

/**
 * type==1时：显示直播课程元素
 * type==2时：使用 item_home_master_topic 布局
 */
class LiveCourseCategoryAdapter(context: Context, datas: MutableList<Course>, type: Int) : CommonRecyclerViewAdapter<Course>(context, datas) {

    /**
     * Set once from the constructor argument in init; -1 only holds before init runs.
     */
    var type = -1

    init {
        this.type = type
    }

    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        if (type == 1) {
            val ivSubPay = h?.getView(R.id.iv_sub_pay) as ImageView?
            val tvTagSubPay = h?.getView(R.id.tv_tag_sub_pay) as TextView?
            val tvSubPayTitle = h?.getView(R.id.tv_sub_pay_title) as TextView?
            val tvSubPayClass1 = h?.getView(R.id.tv_sub_pay_class1) as TextView?
            val tvSubPaySubscribeNum = h?.getView(R.id.tv_sub_pay_subscribe_num) as TextView?
            val tvSubPayJoinVip = h?.getView(R.id.tv_sub_pay_join_vip) as TextView?
            val tvSubPayPrice = h?.getView(R.id.tv_sub_pay_price) as TextView?

            GlideImgManager.load(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), R.drawable.round_4_transparent_background, ivSubPay,
                    GlideImgManager.GlideType.TYPE_ROUND, 4)
            tvSubPayTitle?.text = item?.name
            tvSubPayClass1?.text = item?.abstract
            LogUtil.e("devtag", "item: $item")
            tvTagSubPay?.setBackgroundResource(R.drawable.icon_live_bg)
            tvTagSubPay?.text = "直播课程"

            tvSubPayJoinVip?.visibility = View.GONE

            tvSubPayPrice?.visibility = View.VISIBLE
            tvSubPaySubscribeNum?.text = "${item?.buyNum}人购买"

            // The price is compared after toInt(), so 0 shows 免费 and 25 shows ￥25, with the label
            // printed from the untruncated price.
            if (item?.price?.toInt() == 0) {
                tvSubPayPrice?.text = "免费"
            } else {
                tvSubPayPrice?.text = "￥${item?.price}"
            }
        }
    }

    /**
     * Any type other than 2 falls back to item_live_course_category, the layout whose view ids the
     * type 1 branch of convert looks up.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        return when (type) {
            1 -> R.layout.item_live_course_category
            2 -> R.layout.item_home_master_topic
            else -> R.layout.item_live_course_category
        }
    }
}
