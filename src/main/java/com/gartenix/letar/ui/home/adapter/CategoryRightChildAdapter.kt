/*
 * Binds each CategoryChild in the right column's grid, showing its name and giving every cell 10dp
 * of padding on all sides, converted to pixels for the device.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.TextView

import com.gartenix.entitylibary.model.CategoryChild
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.openapi.utils.ScreenUtils

class CategoryRightChildAdapter(context: Context, datas: List<CategoryChild>) : CommonRecyclerViewAdapter<CategoryChild>(context, datas) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_category_right_child
    }

    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: CategoryChild?, position: Int) {
        val tvTitle = h?.getView(R.id.tv_title) as TextView?
        tvTitle?.text = item?.name
    	val w = ScreenUtils.dip2px(context,30F)
        val h1 = ScreenUtils.dip2px(context,20F)
        val margin = ScreenUtils.dip2px(context,10F)
        val dip2px = ScreenUtils.dip2px(context,5F)
        // Casts context to Activity, so this adapter must be built with an Activity context, or
        // binding throws ClassCastException.
        val width = (ScreenUtils.getScreenWidth(context as Activity)-w-h1)/3
        // Padding is set on every bind, so recycled cells keep the same inner spacing.
        h?.itemView?.setPadding(margin, margin, margin, margin)
    }
}
