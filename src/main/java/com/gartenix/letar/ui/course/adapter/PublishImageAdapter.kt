/*
 * Lays out chosen image paths as square grid cells sized to fill the screen width, with a trailing
 * "add" entry drawn as the add-picture button. The cell width is computed in init and again
 * whenever setColumnAndPadding is called, and convert applies it to every item view. Real paths
 * load centre-cropped at that size with the delete icon shown. visibleHint controls the hint text
 * under the add button.
 */
package com.gartenix.letar.ui.course.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.openapi.utils.ScreenUtils

class PublishImageAdapter(context: Context, datas: List<String>) : CommonRecyclerViewAdapter<String>(context, datas) {

    var column = 3
    var padding = 0
    var width = 0
    var visibleHint = false

    init {
        padding = ScreenUtils.dip2px(context, 30f)
        // Example: a 1080 px screen at density 3 gives padding 90, so width = (1080 - 90) / 3 =
        // 330 px, with integer division dropping any remainder.
        width = (ScreenUtils.getScreenWidth(context) - padding) / column
    }

    /**
     * column must be positive because it divides the width; rows already bound keep their old size
     * until they are bound again.
     */
    fun setColumnAndPadding(column: Int, padding: Int) {
        this.column = column
        this.padding = padding
        width = (ScreenUtils.getScreenWidth(context) - padding) / column
    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_publish_photo
    }

    override fun convert(h: CommonRecyclerViewHolder, item: String, position: Int) {
        val imgPhoto = h.getView<ImageView>(R.id.img_photo)
        val imgDelete = h.getView<ImageView>(R.id.img_icon_change)
        val tvHintPhoto = h.getView<TextView>(R.id.tv_hint_photo)
        // This local 8 dp padding shadows the field, which only feeds the width calculation.
        val padding = ScreenUtils.dip2px(context, 8f)
        val top = padding * 2
        h.itemView?.setPadding(padding, top, padding, 0)
        h.itemView?.layoutParams?.width = width
        h.itemView?.layoutParams?.height = width
        // the last "add" entry shows the add-picture button
        if (position == itemCount - 1 && item == "add") {
            imgPhoto.setImageResource(R.drawable.check_common_btn_add_pic)
            imgDelete.visibility = View.GONE
            imgPhoto.scaleType = ImageView.ScaleType.FIT_CENTER
            if (visibleHint) {
                tvHintPhoto.visibility = View.VISIBLE
            } else {
                tvHintPhoto.visibility = View.GONE
            }
        } else {
            imgPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
            // Loading at width by width sizes the bitmap to the square cell.
            GlideImgManager.loadFile(context, item).override(width, width).centerCrop().into(imgPhoto)
            imgDelete.visibility = View.VISIBLE
            tvHintPhoto.visibility = View.GONE
        }
    }
}
