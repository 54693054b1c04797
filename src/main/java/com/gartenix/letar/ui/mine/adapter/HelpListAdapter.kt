/*
 * Fills each lxf_item_help row with an Article's title and description. Every access goes through
 * safe calls, so a null item or a missing view leaves that field untouched.
 */
package com.gartenix.letar.ui.mine.adapter

import android.content.Context
import android.widget.TextView
import com.gartenix.entitylibary.model.Article
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder

class HelpListAdapter(context: Context, datas: MutableList<Article>) : CommonRecyclerViewAdapter<Article>(context, datas) {
    override fun convert(h: CommonRecyclerViewHolder?, item: Article?, position: Int) {
        val tv_item_help_name = h?.getView(R.id.tv_item_help_name) as TextView?
        val tv_item_help_content = h?.getView(R.id.tv_item_help_content) as TextView?
        tv_item_help_name?.text = item?.title
        tv_item_help_content?.text = item?.description
    }


    /**
     * Every row uses this same layout, whatever the view type.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_help
    }
}
