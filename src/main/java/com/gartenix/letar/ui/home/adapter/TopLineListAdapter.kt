/*
 * Binds article records to rows of the hot line list layout, showing a rounded image, the title
 * and the summary text from explan.
 */
package com.gartenix.letar.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Article
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager

/**
 * 系统功能： 热点新闻详情 列表
 * Class Purpose: 热点新闻详情adapter
 */
class TopLineListAdapter(context: Context, datas: MutableList<Article>): CommonRecyclerViewAdapter<Article>(context, datas) {


    override fun convert(h: CommonRecyclerViewHolder?, item: Article?, position: Int) {
        val hotLineListPic: ImageView? = h?.getView<ImageView>(R.id.iv_hot_line_list)
        val hotLineTitle: TextView? = h?.getView<TextView>(R.id.tv_hot_line_title)
        val hotLineSummary: TextView? = h?.getView<TextView>(R.id.tv_hot_line_summary)
        val divideLine: View? = h?.getView<View>(R.id.divide_line)

        // The course adapters pass paths through ImagePathUtil, but here imagePath goes to
        // GlideImgManager as stored and the call supplies no placeholder drawable.
        GlideImgManager.load(context, item?.imagePath, hotLineListPic, GlideImgManager.GlideType.TYPE_ROUND, 4)
        // A null item or field leaves the title and summary empty, because setText treats null as
        // empty text.
        hotLineTitle?.text = item?.title
        hotLineSummary?.text = item?.explan
    }

    /**
     * Every viewType gets the same layout.
     */
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_home_hot_line_list
    }
}
