package com.gartenix.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * State area of a list screen: hidden once the content is loaded (progressLayoutComplete), or
 * showing an empty / error notice with an optional picture (progressLayoutNotData). Children
 * declared inside it are the content and are hidden while the notice shows.
 */
class ProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val notice: LinearLayout = LinearLayout(context)
    private val noticeImage: ImageView = ImageView(context)
    private val noticeText: TextView = TextView(context)

    init {
        val pad = (24 * resources.displayMetrics.density).toInt()
        notice.orientation = LinearLayout.VERTICAL
        notice.gravity = Gravity.CENTER
        notice.setPadding(pad, pad, pad, pad)
        notice.addView(noticeImage, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        noticeText.setTextColor(Color.parseColor("#999999"))
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        noticeText.gravity = Gravity.CENTER
        notice.addView(noticeText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        notice.visibility = View.GONE
    }

    /** Loaded: the notice goes away and the content shows. */
    fun progressLayoutComplete() {
        ensureNotice()
        notice.visibility = View.GONE
        setContentVisible(true)
    }

    /** Nothing to show: the text oops, with the picture imgResId above it when not 0. */
    fun progressLayoutNotData(oops: String = "", imgResId: Int = 0) {
        ensureNotice()
        noticeText.text = oops
        if (imgResId != 0) {
            noticeImage.setImageResource(imgResId)
            noticeImage.visibility = View.VISIBLE
        } else {
            noticeImage.visibility = View.GONE
        }
        setContentVisible(false)
        notice.visibility = View.VISIBLE
    }

    private fun ensureNotice() {
        if (notice.parent == null) {
            addView(notice, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    private fun setContentVisible(visible: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== notice) {
                child.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }
}
