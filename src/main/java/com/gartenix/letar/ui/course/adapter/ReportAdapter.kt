/*
 * Binds each Item of a report list into an item_for_live_report row, showing its content text and
 * a ticked or unticked icon according to isSelected. Binding also gives every row 12 dp of top and
 * bottom padding, converted to pixels through ScreenUtils.dip2px, and reapplies it on each bind.
 * The list and context come from the constructor and are passed to CommonRecyclerViewAdapter.
 */
package com.gartenix.letar.ui.course.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.entitylibary.model.Item
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.widgets.multiImageSelector.utils.ScreenUtils

class ReportAdapter(context: Context, datas: MutableList<Item>, type: Int) :
    CommonRecyclerViewAdapter<Item>(
        context,
        datas
    ) {
    private var type = 1

    init {
        this.type = type
    }

    override fun convert(h: CommonRecyclerViewHolder, item: Item, position: Int) {
        val tvContent = h.getView(R.id.tv_content) as TextView
        val ivSelect = h.getView(R.id.iv_select) as ImageView
        tvContent.text = item.content
        // The icon is set in both branches because a recycled holder would otherwise keep the
        // previous row's tick state.
        if (item.isSelected) {
            ivSelect.setImageResource(R.drawable.icon_tick_s)
        } else {
            ivSelect.setImageResource(R.drawable.icon_tick_n)
        }

        //设置间距
        val padding = ScreenUtils.dip2px(context, 12f)
        h.itemView?.setPadding(0, padding, 0, padding)
    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_for_live_report
    }
}
