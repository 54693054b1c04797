package com.gartenix.letar.ui.home

import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout

import com.gartenix.letar.R
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.RefreshLayout

class HomeSwipeRefreshListener (val fragment:HomeFragment): SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        LogUtil.e("appdev",  "isRefresh: " + fragment.isRefresh)
        // Reload starts before the page counters reset to 1 and isRefresh is set.
        fragment.initData()
        fragment.isRefresh = true
        fragment.likePage = 1
        fragment.fineQualityPage=1
        fragment.teacherPage=1
        // Stop the refresh indicator after a short delay
        Handler().postDelayed({
            // Runs 1000 ms later on this thread's looper; the fragment may no longer have its view
            // then.
            val swipeRefreshLayout = fragment.view?.findViewById<RefreshLayout>(R.id.swipeRefreshLayout) ?: return@postDelayed
            swipeRefreshLayout.isRefreshing = false
        }, 1000)
    }
}
