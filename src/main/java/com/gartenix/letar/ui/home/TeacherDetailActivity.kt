/*
 * Shows a teacher's profile screen. It reads the teacher id and list position from the launching
 * bundle, builds a two-tab pager of course fragments, fetches the teacher's details over HTTP and
 * fills the header from them. The user can follow or unfollow the teacher; the result is sent
 * through the app's request client and then broadcast on EventBus. The attention button's selected
 * flag holds the follow state: selected means not followed. The activity registers for EventBus at
 * the end of init and unregisters in onDestroy, and it receives both page-switch events and
 * attention events, including the ones it posts itself.
 */
package com.gartenix.letar.ui.home

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.model.TeacherDetailModel
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.letar.utils.StatusBarUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.CircleImageView
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@ContentView(R.layout.activity_teacher_detail)
class TeacherDetailActivity : BaseKtActivity() {
    private lateinit var httpUtils: HttpUtils
    /**
     * Set once in init from the bundle; getLong falls back to 0, so the value is never null by the
     * time setView and the requests read it.
     */
    private var teacherId: Long? = null
    /**
     * Not used for layout; it is copied into every outgoing attention event.
     */
    private var position: Int = 0
    /**
     * True while the abstract is fully expanded; flipped after each click on the more row.
     */
    private var textOpen: Boolean = false
    private lateinit var simpleFragmentPagerAdapter: SimpleFragmentPagerAdapter

    @SuppressLint("ResourceType")
    override fun init(savedInstanceState: Bundle?) {
        httpUtils = HttpUtils()
        // These reads must come before setView, because the course fragments are created with
        // teacherId!!.
        teacherId = bundle.getLong(Constants.TEACHER_ID, 0)
        position = bundle.getInt(Constants.KEY_TEACHER_POSITION, 0)
        StatusBarUtil.addStatusBarView(findViewById(R.id.ll_title_bar_for_teacher_detail), R.color.transparent)
        switchStatusMode(2)
        setView()
        setSupportActionBar(findViewById(R.id.toolbar_for_teacher_detail))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // A TabLayout's first child is its internal tab strip, a LinearLayout, so middle dividers
        // are drawn between the tabs.
        initView()
        requestTeacherDetail()
        setListener()
        // Registration comes last, so no event can reach the handlers before the pager and views
        // exist.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchChangeEvent(event: Event.OnSwitchPageEvent) {
        // Events with other tags are ignored; targetId is used as a pager index, matching the tab
        // order built in setView.
        if (Constants.KEY_FOR_SWITCH == event.tag) {
            LogUtil.e("devtag", "event.targetId: " + event.targetId)
            switchViewPager(event.targetId)
        }
    }

    /**
     * 初始化viewpager
     */
    private fun setView() {
        simpleFragmentPagerAdapter = SimpleFragmentPagerAdapter(supportFragmentManager, this@TeacherDetailActivity)
        // The first argument picks the course list, and tab order follows insertion: index 0 is
        // the 1 list and index 1 is the 2 list.
        simpleFragmentPagerAdapter!!.addFragment(TeacherCourseFragment.newInstance(1, teacherId!!), "热门课程")
        simpleFragmentPagerAdapter!!.addFragment(TeacherCourseFragment.newInstance(2, teacherId!!), "新品课程")
        findViewById<ViewPager>(R.id.viewpager_teacher_detail).setAdapter(simpleFragmentPagerAdapter)
        findViewById<TabLayout>(R.id.tablayout_teacher_detail).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager_teacher_detail))
        findViewById<TabLayout>(R.id.tablayout_teacher_detail).setTabMode(TabLayout.MODE_FIXED)
        // This is deferred with post so the indicator is set after the TabLayout has been laid out
        // and its tabs have real widths.
        findViewById<TabLayout>(R.id.tablayout_teacher_detail).post(object : Runnable {

            override fun run() {
                setIndicator(findViewById<TabLayout>(R.id.tablayout_teacher_detail), 50, 50)

            }
        })

        findViewById<TabLayout>(R.id.tablayout_teacher_detail).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        findViewById<ViewPager>(R.id.viewpager_teacher_detail).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // 设置AppBarLayout的拖动回调
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        // This cast assumes the app bar sits directly in a CoordinatorLayout with an
        // AppBarLayout.Behavior; any other parent or behavior throws ClassCastException here.
        val params = appBarLayout!!.getLayoutParams() as CoordinatorLayout.LayoutParams
        val behavior = params.getBehavior() as AppBarLayout.Behavior
        // Returning true lets a touch drag that starts on the app bar itself scroll it, whatever
        // the state of the scrolling child.
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    /**
     * ViewPager的切换
     * @param targetId
     */
    fun switchViewPager(targetId: Int) {
        // The index is clamped to 0 until the page count minus 1, so with two pages a targetId of
        // 5 smooth-scrolls to page 1.
        findViewById<ViewPager>(R.id.viewpager_teacher_detail).setCurrentItem(targetId, true)
    }


    private fun setListener() {
        findViewById<TextView>(R.id.tv_go_back).setOnClickListener(View.OnClickListener {
            finish()
        })
        findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setOnClickListener(View.OnClickListener {
            // 选中状态表示未关注，点击则关注(1)，否则取消关注(2)
            val open = if (findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).isSelected) 1 else 2
            // The chosen code goes straight to requestAttention as the open value; the button
            // changes state only after the server answers.
            requestAttention(open)
        })
        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses.
        // The compact title appears only beyond 400 px: -401 shows it, while -400 hides it.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

            if (verticalOffset < -400) {
                findViewById<LinearLayout>(R.id.ll_teacher_detail_title).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_teacher_detail_title).visibility = View.GONE
            }
        })
        findViewById<RelativeLayout>(R.id.ll_teacher_detail_more).setOnClickListener(View.OnClickListener {
            // Collapsing limits the abstract to 3 lines, the same threshold refreshTeacherView
            // uses to decide whether this row is shown.
            if (textOpen) {
                findViewById<TextView>(R.id.expand_text_view).setMaxLines(3)
                findViewById<TextView>(R.id.tv_expand_collapse).setText("展开")
                rotateArrowDownAnimation(findViewById<ImageView>(R.id.expand_collapse))
            } else {
                findViewById<TextView>(R.id.expand_text_view).setMaxLines(Int.MAX_VALUE)
                findViewById<TextView>(R.id.tv_expand_collapse).setText("收起")
                rotateArrowUpAnimation(findViewById<ImageView>(R.id.expand_collapse))
            }
            // The flip happens after the branch, so the branch reads the state from before the
            // click.
            textOpen = !textOpen
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: Event.OnAttentionEvent) {
        // Any attention change tagged this way, including one this screen posted, triggers a fresh
        // fetch so the counts and button match the server.
        if (Constants.KEY_ATTENTION == event.tag) {
            requestTeacherDetail()
        }
    }

    /**
     * 关注老师
     */
    private fun requestAttention(type: Int) {
        val request = TurnSwitchRequestQuery()
        request.setDir("Base")
        request.setAction(AIIAction.TWO)
        request.id = teacherId
        // 1 asks to follow and 2 to unfollow, per the mapping in setListener.
        request.open = type
        App.aiiRequest?.send(request, object : AIIResponse<ResponseQuery>(this@TeacherDetailActivity, false) {
            override fun onSuccess(result: ResponseQuery?, index: Int) {
                super.onSuccess(result, index)
                // Any value other than 1 is handled as an unfollow. Each branch sets the button
                // text and selected flag at once, broadcasts the change and fetches the details
                // again.
                if (type != 1) {
                    findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setText("关注")
                    findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setSelected(true)
                    onPostAttentionEvent(2)
                    requestTeacherDetail()
                    toast(this@TeacherDetailActivity, "已取消关注")
                } else {
                    findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setText("已关注")
                    findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setSelected(false)
                    requestTeacherDetail()
                    onPostAttentionEvent(1)
                    toast(this@TeacherDetailActivity, "关注成功")
                }
            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
                // This runs after success or failure, so the progress dialog is dismissed whatever
                // the outcome.
                progressDialogDismiss()
            }

        })
    }


    /**
     * Carries the list position and the 1 or 2 code, so a listener can update the matching entry;
     * this activity receives it as well.
     */
    internal fun onPostAttentionEvent(type: Int) {
        val event = Event.OnAttentionEvent()
        event.tag = Constants.KEY_ATTENTION
        event.position = position
        event.open = type
        EventBus.getDefault().post(event)
    }


    private fun initView() {
        val linearLayout = findViewById<TabLayout>(R.id.tablayout_teacher_detail).getChildAt(0) as LinearLayout
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        linearLayout.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.tablayout_divider)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    internal fun requestTeacherDetail() {
        // The body wraps the query: n names the call, s carries the current session id and q holds
        // the teacher id.
        val url = Api.API + "/Cis/NewTeacherDetail"

        val jobj = JSONObject()
        jobj.put("id", teacherId)

        val requestJson = JSONObject()
        requestJson.put("n", "NewTeacherDetail")
        requestJson.put("s", PacketUtil.session_id)
        requestJson.put("q", jobj)
        httpUtils.postJson(url, requestJson.toString(), object : HttpUtils.HttpCallback {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onSuccess(data: String?) {
                // The raw response body is mapped onto TeacherDetailModel; the header uses only
                // its data object.
                val teacherDetailModel = Gson().fromJson<TeacherDetailModel>(data, TeacherDetailModel::class.java)

                refreshTeacherView(teacherDetailModel)
            }

            override fun onStart() {

            }

            // Errors are only printed, so the header keeps whatever values it showed before.
            override fun onError(msg: String?) {
                println(msg)
            }

            override fun onFinsh() {

            }

        })
    }

    /**
     * 刷新老师数据
     * @param teacher
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun refreshTeacherView(teacher: TeacherDetailModel) {
        LogUtil.e("devtag", "teacher: " + teacher.toString())
        findViewById<TextView>(R.id.tv_teacher_nickname_for_teacher_detail).text = teacher.data.nickname
        findViewById<TextView>(R.id.tv_teacher_name_title).text = teacher.data.nickname
        findViewById<TextView>(R.id.tv_teacher_fans_number).text = "粉丝 " + teacher.data.fansNum
        findViewById<TextView>(R.id.expand_text_view).text = teacher.data.abstractX
        // lineCount is known only after the text has been laid out, so the check is posted. For
        // example, an abstract of 5 lines shows the more row, while one of 3 lines hides it.
        findViewById<TextView>(R.id.expand_text_view).post {
            if (findViewById<TextView>(R.id.expand_text_view).lineCount > 3) {
                findViewById<RelativeLayout>(R.id.ll_teacher_detail_more).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.ll_teacher_detail_more).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_attention_num_for_teacher_details).text = "关注 " + teacher.data.followNum
        // A status of 1 means followed, and any other value means not followed. This sets the
        // selected flag that the click handler reads to choose between 1 and 2.
        if (teacher.data.followStatus.toInt() == 1) {
            findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setText("已关注")
            findViewById<ImageView>(R.id.iv_concerned).setBackgroundResource(R.drawable.icon_follow)
            findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setSelected(false)
        } else {
            findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setText("关注")
            findViewById<ImageView>(R.id.iv_concerned).setBackgroundResource(R.drawable.icon_unconcerned)
            findViewById<TextView>(R.id.tv_attention_btn_for_teacher_details).setSelected(true)
        }
        // The same avatar is loaded into both the header icon and the compact title icon, with the
        // launcher image as placeholder.
        GlideImgManager.loadCircleByBitmap(this, ImagePathUtil.getAbsoluteImagePath(teacher.data.avaterPath), findViewById<CircleImageView>(R.id.iv_teacher_icon), R.mipmap.ic_launcher1)
        GlideImgManager.loadCircleByBitmap(this, ImagePathUtil.getAbsoluteImagePath(teacher.data.avaterPath), findViewById<CircleImageView>(R.id.iv_title_teacher_icon), R.mipmap.ic_launcher1)
    }

    /**
     * 箭头向上动画
     *
     * @param iv
     */
    fun rotateArrowUpAnimation(iv: ImageView?) {
        if (iv == null) return
        // The arrow turns 0 to 180 degrees around its own center over 200 ms, and fillAfter keeps
        // it at the end angle once the animation stops.
        val animation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.setDuration(200)
        animation.fillAfter = true
        iv.startAnimation(animation)
    }

    /**
     * 箭头向下动画
     *
     * @param iv
     */
    fun rotateArrowDownAnimation(iv: ImageView?) {
        if (iv == null) return
        // This is the reverse turn, from 180 back to 0 degrees, so it suits an arrow left at 180
        // by the up animation.
        val animation = RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.setDuration(200)
        animation.fillAfter = true
        iv.startAnimation(animation)
    }


}
