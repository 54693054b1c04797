package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.gartenix.entitylibary.model.Article
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder

class HotLineAdapter(context: Context, datas: MutableList<Article>,type: Int) : CommonRecyclerViewAdapter<Article>(context, datas) {

    var type = -1

    init {
        this.type = type
    }

    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Article?, position: Int) {
        val one = h?.getView(R.id.tv_hot_line_first_title) as TextView?
        val two = h?.getView(R.id.tv_hot_line_second_title) as TextView?
        if (position == 0) {
            // Row 0 hides the first title and shows its article in the second. Because the else
            // branch restores visibility and clears the second, a recycled holder shows the
            // title in the first again at later rows.
            one?.visibility = View.GONE
            two?.text = item?.title
        } else {
            one?.visibility = View.VISIBLE
            one?.text = item?.title
            two?.text = null
        }
    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_home_hot_line
    }
}
