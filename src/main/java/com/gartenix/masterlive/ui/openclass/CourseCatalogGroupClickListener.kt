/*
 * Lets ExpandableListView handle every group click itself, because onGroupClick reports each click
 * as not consumed.
 */
package com.gartenix.masterlive.ui.openclass

import android.view.View
import android.widget.ExpandableListView

/**
 * A single stateless instance, so any number of lists can share it.
 */
object CourseCatalogGroupClickListener : ExpandableListView.OnGroupClickListener {
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        //不拦截一级菜单点击，保留默认的展开/收起
        return false
    }
}
