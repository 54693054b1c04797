/*
 * Shows a three-page swipeable intro with a row of indicator dots and a start button that appears
 * only on the last page. The titles array sets the page count, the dot count and which page counts
 * as last, while descs is read at the same positions. The page-change listener keeps the dots and
 * the start button in step with the pager, and both the start and skip buttons end in leave.
 */
package com.gartenix.letar.ui

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.openapi.utils.AiiUtil

/**
 * First-launch intro pages. Skip or "start" clears Constants.IS_FIRST_LAUNCH and goes back to
 * WelcomeActivity, which then checks the user as on any later start.
 */
@ContentView(R.layout.activity_guide)
class GuideActivity : BaseKtActivity() {

    /**
     * Titles and descriptions are read by the same page position, and getCount uses titles.size,
     * so descs needs at least as many entries as titles or instantiateItem would throw.
     */
    private val titles = arrayOf("名师好课", "VIP畅学", "学习有伴")
    private val descs = arrayOf("精选名师课程，随时随地学习", "开通VIP，海量课程免费看", "共学圈里交流，督学伙伴陪你进步")

    override fun init(savedInstanceState: Bundle?) {
        val pager = findViewById<ViewPager>(R.id.vp_guide)
        val dots = findViewById<LinearLayout>(R.id.ll_guide_dots)
        val start = findViewById<TextView>(R.id.btn_guide_start)
        // Each page view is inflated on demand and returned as its own key object, which is why
        // isViewFromObject compares by identity and destroyItem removes that same view.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = titles.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = LayoutInflater.from(this@GuideActivity).inflate(R.layout.item_guide_page, container, false)
                // Every page shows the same image; only the title and description differ.
                page.findViewById<ImageView>(R.id.iv_guide_image).setImageResource(R.mipmap.ic_launcher1)
                page.findViewById<TextView>(R.id.tv_guide_title).text = titles[position]
                page.findViewById<TextView>(R.id.tv_guide_desc).text = descs[position]
                container.addView(page)
                return page
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        for (i in titles.indices) {
            val dot = View(this)
            // The dot side is 8dp in pixels, with half that as the left and right margin; at a
            // density of 2.0 a dot is 16 px wide with 8 px on each side.
            val size = (8 * resources.displayMetrics.density).toInt()
            val lp = LinearLayout.LayoutParams(size, size)
            lp.setMargins(size / 2, 0, size / 2, 0)
            dot.layoutParams = lp
            // The first dot starts highlighted because the pager opens on page 0, and
            // onPageSelected is not called for that first page.
            dot.setBackgroundColor(if (i == 0) 0xFF56ABFF.toInt() else 0xFFCCCCCC.toInt())
            dots.addView(dot)
        }
        // With three titles, the button becomes visible only when position 2 is selected.
        start.visibility = View.GONE
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until dots.childCount) {
                    dots.getChildAt(i).setBackgroundColor(if (i == position) 0xFF56ABFF.toInt() else 0xFFCCCCCC.toInt())
                }
                start.visibility = if (position == titles.size - 1) View.VISIBLE else View.GONE
            }
        })
        start.setOnClickListener { leave() }
        findViewById<TextView>(R.id.tv_guide_skip).setOnClickListener { leave() }
    }

    private fun leave() {
        AiiUtil.putBoolean(this, Constants.IS_FIRST_LAUNCH, false)
        switchToActivity(WelcomeActivity::class.java)
        finish()
    }
}
