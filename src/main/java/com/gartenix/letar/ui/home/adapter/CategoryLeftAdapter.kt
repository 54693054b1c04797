/*
 * Binds each Category to a left-column row. The title comes from hg_name when hg equals 1 and from
 * name otherwise. The row's selected flag decides whether the side icon shows and which background
 * colour the row gets.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Category
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder

class CategoryLeftAdapter(context: Context, datas: List<Category>) :
    CommonRecyclerViewAdapter<Category>(context, datas) {


    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_category_left
    }

    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Category?, position: Int) {
        val tvTitle = h?.getView(R.id.tv_title) as TextView?
        val ll_root_view = h?.getView(R.id.ll_root_view) as LinearLayout?
        val iconLeftCategory = h?.getView(R.id.icon_left_category) as ImageView?

        if (item?.hg != null && item?.hg!!.toInt() == 1) {
            tvTitle?.text = item?.hg_name
        } else {
            tvTitle?.text = item?.name
        }
        tvTitle?.setTextColor(context.resources.getColor(R.color.black3))
        // Both branches set the icon and the background, so a recycled row never keeps the
        // previous item's look. isSelected must be non-null, or !! throws.
        if (item?.isSelected!!) {
            iconLeftCategory?.visibility = View.VISIBLE
            ll_root_view?.setBackgroundColor(context.resources.getColor(R.color.white))
        } else {
            // INVISIBLE keeps the icon's space, so the title does not shift between states.
            iconLeftCategory?.visibility = View.INVISIBLE
            ll_root_view?.setBackgroundColor(context.resources.getColor(R.color.placeholder_color))
        }
    }
}
