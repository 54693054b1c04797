package com.gartenix.letar.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * Avatar loading: the picture (absolute URL or server path) is centre-cropped into the view, with
 * placeholder shown while loading and on failure.
 */
class GlideUtil {

    companion object {

        fun load(context: Context?, url: String?, placeholder: Int, imageView: ImageView?) {
            if (context == null || imageView == null) {
                return
            }
            val request = Glide.with(context).load(ImagePathUtil.getAbsoluteImagePath(url))
            if (placeholder > 0) {
                request.placeholder(placeholder).error(placeholder)
            }
            request.centerCrop().into(imageView)
        }
    }
}
