package com.gartenix.masterlive.ui.openclass

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.View
import com.gartenix.letar.etity.Kechengmulu
import com.gartenix.letar.etity.MuluChapter
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.ui.vip.VipOpenActivity

/**
 * The "buy all" button of the catalog header, built from a loaded chapter list: by course type,
 * 2 (VIP-charged) and 3 (single-course charge, only with a positive discount price) open the pay
 * dialog of the catalog fragment showing the clicked button, 4 opens VIP sign-up; other types do
 * nothing. request is the chapter-list request (RequestChapterListCallback) that loaded mulu.
 */
class RequestChapterListClickListener(private val request: HttpUtils.HttpCallback, private val mulu: Kechengmulu) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (v == null) return
        val course = mulu.data.course
        when (course.type.toInt()) {
            2 -> hostFragment(v)?.showPayDialog(MuluChapter(), 2)
            3 -> if (course.course_discount.toFloat() > 0) {
                hostFragment(v)?.showPayDialog(MuluChapter(), 2)
            }
            4 -> v.context.startActivity(Intent(v.context, VipOpenActivity::class.java))
        }
    }

    /** The catalog fragment whose view holds the clicked view. */
    private fun hostFragment(v: View): CourseCatalogFragment? {
        val activity = v.context as? FragmentActivity ?: return null
        return find(activity.supportFragmentManager, v)
    }

    private fun find(manager: FragmentManager, v: View): CourseCatalogFragment? {
        for (fragment: Fragment? in manager.fragments) {
            if (fragment == null) continue
            if (fragment is CourseCatalogFragment && contains(fragment.view, v)) {
                return fragment
            }
            val inChild = if (fragment.isAdded) find(fragment.childFragmentManager, v) else null
            if (inChild != null) return inChild
        }
        return null
    }

    private fun contains(root: View?, v: View): Boolean {
        var current: Any? = v
        while (current is View) {
            if (current === root) return true
            current = current.parent
        }
        return false
    }
}
