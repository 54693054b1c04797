/*
 * Switches between five panels from a RadioGroup, where tabIds, panels and pagers share the
 * indices 0 to 4. The VIP, live and study panels each hold a ViewPager that fillPager fills the
 * first time the tab is shown. VIP and live pages need the category list, so requestCategories
 * reshows the current tab when it arrives. An inner page requested by an intent is kept in
 * pendingTarget until the selected tab's pager has that many pages. EventBus events for logout,
 * opening screens, partner login and pager refresh are received between init and onDestroy.
 */
package com.gartenix.letar.ui

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioGroup

import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.request.CategoryListRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.CategoryListResponseQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.mvp.login.LoginActivity
import com.gartenix.letar.ui.footprint.CourseListFragment
import com.gartenix.letar.ui.home.HomeFragment
import com.gartenix.letar.ui.live.LiveCourseListFragment
import com.gartenix.letar.ui.mine.MineFragment
import com.gartenix.letar.ui.vip.VipCourseListFragment
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.CommonDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The tab host: Home | VIP (a page per category) | Live/course (a page per category) |
 * Study (my courses, types 1..4) | Mine. Extras: "tabHost" (tab index) and "targetId" (page
 * inside that tab's pager).
 */
@ContentView(R.layout.activity_main)
class MainActivity : BaseKtActivity() {

    /**
     * The three arrays line up by tab index; pagers is null for home and mine because those panels
     * hold a single fragment.
     */
    private val tabIds = intArrayOf(R.id.rb_tab_home, R.id.rb_tab_vip, R.id.rb_tab_live, R.id.rb_tab_study, R.id.rb_tab_mine)
    private lateinit var panels: Array<View>
    private lateinit var pagers: Array<ViewPager?>
    private var homeFragment: HomeFragment? = null
    private var mineFragment: MineFragment? = null
    private var categories: List<Category> = emptyList()
    /**
     * -1 means no inner page is waiting to be selected.
     */
    private var pendingTarget = -1
    private lateinit var exitDialog: CommonDialog

    override fun init(savedInstanceState: Bundle?) {
        panels = arrayOf(findViewById(R.id.fl_main_home), findViewById(R.id.ll_main_vip),
                findViewById(R.id.ll_main_live), findViewById(R.id.ll_main_study), findViewById(R.id.fl_main_mine))
        pagers = arrayOf(null, findViewById(R.id.vp_main_vip), findViewById(R.id.vp_main_live), findViewById(R.id.vp_main_study), null)

        val fm = supportFragmentManager
        // After a recreation the fragment manager may already hold these fragments, so they are
        // looked up first and only a missing home fragment is added.
        homeFragment = fm.findFragmentById(R.id.fl_main_home) as? HomeFragment
        mineFragment = fm.findFragmentById(R.id.fl_main_mine) as? MineFragment
        if (homeFragment == null) {
            homeFragment = HomeFragment()
            fm.beginTransaction().add(R.id.fl_main_home, homeFragment!!).commitAllowingStateLoss()
        }

        // An unknown button id gives indexOf -1, which showTab ignores.
        findViewById<RadioGroup>(R.id.rg_main_tab).setOnCheckedChangeListener { _, checkedId ->
            showTab(tabIds.indexOf(checkedId))
        }

        exitDialog = CommonDialog(this)
        exitDialog.setTitle("退出程序")
        exitDialog.setContent("确定退出" + getString(R.string.app_name))
        // Confirming closes every activity through App before finishing this one.
        exitDialog.setOnConfirmClickListener(View.OnClickListener {
            exitDialog.dismiss()
            App.instance.closeAllActivity()
            finish()
        })

        // Registered here and unregistered in onDestroy, so the subscriber methods below run only
        // while this activity exists.
        EventBus.getDefault().register(this)
        requestCategories()
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val tab = intent.getIntExtra("tabHost", 0)
        // Each intent overwrites pendingTarget, so a target left over from an earlier intent is
        // dropped.
        pendingTarget = intent.getIntExtra("targetId", -1)
        // An out-of-range tab falls back to home, e.g. tabHost 7 gives index 0.
        val index = if (tab in tabIds.indices) tab else 0
        val group = findViewById<RadioGroup>(R.id.rg_main_tab)
        // RadioGroup.check does nothing for the button already checked, so showTab is called
        // directly to apply a new target on the current tab.
        if (group.checkedRadioButtonId == tabIds[index]) showTab(index) else group.check(tabIds[index])
    }

    /** Used by HomeFragment's "see all" on the quality-recommend row. */
    fun setTabVip() {
        findViewById<RadioGroup>(R.id.rg_main_tab).check(R.id.rb_tab_vip)
    }

    private fun showTab(index: Int) {
        if (index !in panels.indices) return
        for (i in panels.indices) panels[i].visibility = if (i == index) View.VISIBLE else View.GONE
        // The mine fragment is created only the first time tab 4 is shown.
        if (index == 4 && mineFragment == null) {
            mineFragment = MineFragment()
            supportFragmentManager.beginTransaction().add(R.id.fl_main_mine, mineFragment!!).commitAllowingStateLoss()
        }
        fillPager(index)
        val pager = pagers[index]
        val count = pager?.adapter?.count ?: 0
        // The target is applied only when it fits the pager's pages; e.g. targetId 3 on the study
        // tab (4 pages) selects page 3 and clears it, but on the VIP tab before categories arrive
        // the count is 0 and the target stays pending.
        if (pager != null && pendingTarget in 0 until count) {
            pager.currentItem = pendingTarget
            pendingTarget = -1
        }
    }

    /** A tab's pager gets its pages the first time the tab is shown (VIP and live pages need the categories). */
    private fun fillPager(index: Int) {
        val pager = pagers[index] ?: return
        // A filled pager is never rebuilt, so categories that change later do not alter its pages.
        if (pager.adapter != null) return
        val titles = ArrayList<String>()
        val pages = ArrayList<Fragment>()
        when (index) {
            // The category named "K12教育" gets 2 as its first argument and every other category 1;
            // a null name becomes an empty tab title.
            1 -> for (c in categories) { titles.add(c.name ?: ""); pages.add(VipCourseListFragment.newInstance(if (c.name == "K12教育") 2 else 1, c)) }
            2 -> for (c in categories) { titles.add(c.name ?: ""); pages.add(LiveCourseListFragment.newInstance(1, c)) }
            3 -> {
                val names = arrayOf("最近学习", "免费课程", "付费课程", "直播课程")
                for (t in 1..4) { titles.add(names[t - 1]); pages.add(CourseListFragment.newInstance(t)) }
            }
        }
        // Without categories the VIP and live pagers stay without an adapter, so a later showTab
        // can still fill them.
        if (pages.isEmpty()) return
        pager.adapter = TabPagerAdapter(supportFragmentManager, pages, titles)
        val tabs = findViewById<TabLayout>(when (index) { 1 -> R.id.tl_main_vip; 2 -> R.id.tl_main_live; else -> R.id.tl_main_study })
        tabs.setupWithViewPager(pager)
        // More than four pages scroll; e.g. five categories give a scrollable strip, while study's
        // four pages stay fixed.
        tabs.tabMode = if (pages.size > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    }

    /** Top-level categories, one page each in the VIP and live tabs. */
    private fun requestCategories() {
        val query = CategoryListRequestQuery()
        query.id = 0L
        query.dir = "Base"
        query.action = AIIAction.ONE
        val table = Table()
        table.limit = -1
        query.table = table
        App.aiiRequest?.send(query, object : AIIResponse<CategoryListResponseQuery>(this, false) {
            override fun onSuccess(response: CategoryListResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                categories = response?.categorys ?: emptyList()
                // Only the tab on screen is reshown; the other of VIP and live is filled when it
                // is first selected.
                val current = tabIds.indexOf(findViewById<RadioGroup>(R.id.rg_main_tab).checkedRadioButtonId)
                if (current == 1 || current == 2) showTab(current)
            }
        })
    }

    /** Another device signed in with this account: back to login. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutOtherEvent(event: Event.OnLogoutOtherEvent) {
        // Session, cached user and login flag are cleared before every activity is closed and
        // login is opened.
        PacketUtil.session_id = ""
        Constants.userInfo = null
        AiiUtil.putBoolean(this, "isUserLogin", false)
        App.instance.closeAllActivity()
        switchToActivity(LoginActivity::class.java)
        finish()
    }

    /** tag: the class name of the screen to open. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenActivityEvent(event: Event.OnOpenActivityEvent) {
        // A null tag is ignored, and an unknown class name is only printed.
        val name = event.tag ?: return
        try {
            startActivity(Intent(this, Class.forName(name)))
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    /** A third-party sign-in finished: reload the user and the badge counts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPartnerLoginEvent(event: Event.OnPartnerLoginEvent) {
        val query = UserDetailsRequestQuery()
        query.dir = "Cis"
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                Constants.userInfo = response?.userInfo
                // A missing user or count is passed on as 0; the mine fragment is skipped if that
                // tab was never shown.
                val messages = response?.userInfo?.messages ?: 0
                homeFragment?.refreshMessageNumber(messages)
                mineFragment?.refreshMessageNumber(messages)
            }
        })
    }

    /** VipCourseListFragment posts "refresh_viewpager" after each load so the pager re-measures. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvaluateEvent(event: Event.onEvaluateEvent) {
        // Only the VIP pager is re-laid out.
        if ("refresh_viewpager" == event.tag) pagers[1]?.requestLayout()
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly; it only shows the exit dialog, whose confirm
        // closes all activities.
        if (!exitDialog.isShowing) exitDialog.show()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Pages and titles are built side by side in fillPager, so both lists have one entry per
     * position.
     */
    private class TabPagerAdapter(fm: FragmentManager, val pages: List<Fragment>, val titles: List<String>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = pages[position]
        override fun getCount(): Int = pages.size
        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
