/*
 * Hosts a scrollable tab strip bound to a ViewPager whose pages come from
 * SimpleFragmentPagerAdapter, and replaces the back key with an exit confirmation dialog. init
 * wires up the adapter, the tabs and the dialog, while onBackPressed only shows that dialog.
 * Confirming it dismisses the dialog and asks App to close all its activities.
 */
package com.gartenix.letar.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View

import com.gartenix.letar.R
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.widgets.CommonDialog

import kotlinx.android.synthetic.main.activity_tablayout.*

@ContentView(value = R.layout.activity_tablayout)
class TabLayoutActivity : BaseKtActivity() {

    lateinit var mPagerAdapter: SimpleFragmentPagerAdapter
    private var  position:Int=0
    lateinit var exitDialog : CommonDialog
    override fun init(savedInstanceState: Bundle?) {
        // Bundle.getInt gives 0 when the key is absent, so a launch without "position" falls back
        // to 0.
        position=getBundle().getInt("position")
        mPagerAdapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
        viewpager.adapter = mPagerAdapter
        // Runs after the adapter is assigned, so the tabs are built from the adapter's pages.
        tablayout.setupWithViewPager(viewpager)
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE)
        exitDialog=CommonDialog(this)
        exitDialog.setTitle("退出程序")
        // The app name is read from resources so the confirmation text follows the app's string
        // resource.
        val string = this.resources.getString(R.string.app_name)
        exitDialog.setContent("确定退出$string")
        exitDialog.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                exitDialog.dismiss()
                App.instance.closeAllActivity()
            }
        })

    }

    // Back never finishes this activity directly, and the isShowing check keeps repeated presses
    // from showing the dialog again.
    override fun onBackPressed() {
        if (!exitDialog.isShowing) {
            exitDialog.show()
        }
    }
}
