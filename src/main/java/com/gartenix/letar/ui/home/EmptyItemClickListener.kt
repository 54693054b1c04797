/*
 * Shared item click listener that does nothing, so taps on rows of any adapter using it are
 * ignored.
 */
package com.gartenix.letar.ui.home

import android.view.View

import com.gartenix.letar.adapter.CommonRecyclerViewAdapter

object EmptyItemClickListener : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
    override fun onItemClick(view: View?, index: Int) {

    }
}
