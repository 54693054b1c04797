/*
 * Binds course records to rows of the item_vip_quality layout through
 * HorizontalCommonRecyclerViewAdapter, setting only each row's image and title.
 */
package com.gartenix.letar.ui.home.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.adapter.HorizontalCommonRecyclerViewAdapter
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

/**
 * 系统功能： 优质课推荐 列表
 * Class Purpose: 优质课推荐adapter
 */
class QualityRecommendAdapter(context: Context, datas: MutableList<Course>): HorizontalCommonRecyclerViewAdapter<Course>(context, datas) {

    override fun convert(h: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        val ivSubPay: ImageView? = h?.getView<ImageView>(R.id.iv_sub_pay)
        val tvsubPayTitle: TextView? = h?.getView<TextView>(R.id.tv_sub_pay_title)
        val subNum: TextView? = h?.getView<TextView>(R.id.tv_sub_pay_subscribe_num)

        // The other course adapters call loadRoundByBitmap, but this row uses the generic load
        // call with TYPE_ROUND and a placeholder drawable. The path is first made absolute by
        // ImagePathUtil.
        GlideImgManager.load(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), R.drawable.round_4_transparent_background, ivSubPay,
                GlideImgManager.GlideType.TYPE_ROUND, 4)
        tvsubPayTitle?.text = item?.name
    }

    /**
     * This ignores viewType and returns item_vip_quality for every row.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_vip_quality
    }
}
