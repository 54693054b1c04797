/*
 * Binds Category items to item_home_category cells, each with a title and a circular icon. Both
 * the title text and the image source are chosen per item inside convert, and no state is kept
 * between calls.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Category
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

class HomeCategoryAdapter(context: Context, datas: MutableList<Category>) : CommonRecyclerViewAdapter<Category>(context, datas) {
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Category?, position: Int) {
        val categoryIvTitle = h?.getView(R.id.tv_category_title) as TextView?
        val categoryIvCategory = h?.getView(R.id.iv_category) as ImageView?
        if (item?.hg != null && item.hg?.toInt() == 1) {
            categoryIvTitle?.text = item?.hg_name
        } else {
            categoryIvTitle?.text = item?.name
        }
        // id 为 -1 时使用本地图片资源
        if (item?.id == -1L) {
            // imagePath is force-unwrapped, so an item with id -1 must carry a non-null imagePath
            // or binding throws NullPointerException.
            GlideImgManager.load(context, "", item?.imagePath!!, categoryIvCategory,
                    GlideImgManager.GlideType.TYPE_CIRCLE)
        } else {
            GlideImgManager.loadCircleByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.image), categoryIvCategory, -1)
        }
    }

    override fun getLayoutViewId(viewType: Int): Int = R.layout.item_home_category
}
