/*
 * Shows a live course chapter: plays its stream with TXVodPlayer, shows the teacher with a follow
 * toggle and a viewer count, and hosts comment, question and reward tabs that share one input bar.
 * Setup runs from init in a fixed order: dialogs and the payment helper, then the bundle data and
 * the viewer-count request, whose reply builds the teacher header and tabs, then the player and
 * all listeners, then the network receiver and EventBus registration. Playback state lives in
 * flags such as isPlayed, isPlaying and isFullScreen, which startPlay, the player events, the
 * network callbacks and the rotation handling all read and write. Tipping goes from an amount
 * dialog through requestPaySubmit to a payment helper, and a tip that succeeds on the balance or
 * aliPayUtils path reloads the reward tab.
 */
package com.gartenix.letar.ui.course

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.gartenix.entitylibary.model.Chapter
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Teacher
import com.gartenix.entitylibary.request.CommonListRequestQuery
import com.gartenix.entitylibary.request.LiveCountRequestQuery
import com.gartenix.entitylibary.request.PaySubmitRequestQuery
import com.gartenix.entitylibary.request.TeacherDetailRequestQuery
import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.entitylibary.response.CourseDetailsResponseQuery
import com.gartenix.entitylibary.response.LiveCountResponseQuery
import com.gartenix.entitylibary.response.PaySubmitResponseQuery
import com.gartenix.entitylibary.response.TeacherDetailResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.butteryhatch.MIUI
import com.gartenix.letar.butteryhatch.PermissionUtils
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.course.interfaces.NetStatusInterface
import com.gartenix.letar.ui.course.interfaces.NetWorkChangeReceiver
import com.gartenix.letar.ui.course.live.QuestionAskFragment
import com.gartenix.letar.ui.course.live.RewardFragment
import com.gartenix.letar.ui.home.TeacherDetailActivity
import com.gartenix.letar.ui.mine.RechargeActivity
import com.gartenix.letar.utils.AliPayUtils
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.EditTextCharLimitUtil
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.letar.utils.NetUtils
import com.gartenix.letar.utils.SoftKeyboardStateHelper
import com.gartenix.letar.utils.StatusBarUtil
import com.gartenix.letar.utils.TimeFormatUtil
import com.gartenix.letar.utils.Utils
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.CommonDialog
import com.gartenix.widgets.ShareDialog
import com.gartenix.widgets.dialog.AppreciateDialog
import com.gartenix.widgets.dialog.AppreciatePayDialog
import com.gartenix.widgets.xtablayout.XTabLayout
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.w3c.dom.Comment

/**
 * 直播详情页面
 */
@ContentView(R.layout.activity_for_live_details)
class LiveDetailsActivity : BaseKtActivity(), SoftKeyboardStateHelper.SoftKeyboardStateListener, NetStatusInterface {
    /**
     * Created in setSoftKeybordListener; it watches the decor view and drives the spacer view that
     * makes room for the keyboard.
     */
    private var softKeyboardStateHelper: SoftKeyboardStateHelper? = null
    /**
     * Chapter from the launching bundle; its id keys the count request, the tabs and the payment,
     * and its progress field receives the playback position from player events so startPlay can
     * seek back to it.
     */
    private var chapter: Chapter? = null
    private var isAudio = false
    private var isFullScreen = false
    private var mVideoViewLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * When true, the first startPlay seeks to chapter.progress right after starting; the play
     * button and onDestroy clear it.
     */
    private var isSwitch: Boolean = false
    /**
     * Mirrors what the play icon shows; startPlay sets it, while pausing, the stop-type player
     * events and a switch to mobile data clear it.
     */
    private var isPlaying: Boolean = false
    private lateinit var  mVodPlayer: TXVodPlayer
    /**
     * Set once the player has been given the URL; after that startPlay resumes instead of starting
     * again, and both network callbacks act only when it is set.
     */
    private var isPlayed: Boolean = false
    /**
     * Set to 0 on entering landscape full screen and back to 1 on leaving it; entering requires 1
     * or 3.
     */
    private var rotation: Int = 1
    private var isLive = false
    /**
     * Time of the latest touch on the video; the delayed hide check compares against it, so only
     * the newest touch's timer can hide the controls.
     */
    var toucTime: Long = 0
    private var statusBarView: View? = null
    /**
     * First entry of chapter.liveUrl, or null when that list is absent or empty; startPlay also
     * treats the text "null" as missing.
     */
    private var url: String? = null
    private var shareDialog: ShareDialog? = null
    private lateinit var mPagerAdapter: SimpleFragmentPagerAdapter
    private var commentFragment: QuestionAskFragment? = null
    private var questionFragment: QuestionAskFragment? = null
    private var rewardFragment: RewardFragment? = null
    private var teacher: Teacher? = null
    private val commentList = ArrayList<Comment>()
    /**
     * Index of the visible tab, kept by refreshBottomView; the send button uses it to pick the
     * comment (0) or question (1) fragment.
     */
    private var selectIndex: Int = 0
    /**
     * Set by toSetAttention to 1 when the teacher's followStatus is 1 and to 2 otherwise.
     */
    private var isAttention: Int = 2
    private var courseId: Long? = null
    private var liveNum: Int = 0
    private var course: Course? = null
    /**
     * The payment-method dialog, kept in a field so onRefreshAppreciate can close it once a
     * payment succeeds.
     */
    private var appreciateDialog: AppreciatePayDialog? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun init(savedInstanceState: Bundle?) {
        // Keeps the keyboard closed on entry even though the layout contains an input field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The inserted status bar view is kept so switchScreenRotation can hide it in full screen
        // and show it again on exit.
        statusBarView = StatusBarUtil.addStatusBarView(findViewById<LinearLayout>(R.id.ll_root), R.color.black)
        val etInputContent = findViewById<EditText>(R.id.et_comment_content_for_live_details)
        setTextLimitWatchListener(etInputContent)
        // initParam has to run before any payment: the payment callbacks use aliPayUtils, which is
        // lateinit and set only there.
        initParam()
        // getData only starts the viewer-count request; the header and tabs appear when its reply
        // arrives, which can be after setViews has already started playback.
        getData()
        // setViews creates mVodPlayer before setListener attaches the player listener, so nothing
        // that touches the player may run before this call.
        setViews()
        setReceiver()
        //注册EventBus
        EventBus.getDefault().register(this)
    }

    /**
     * Listens for the platform's Wi-Fi state, network state and connectivity broadcasts;
     * NetWorkChangeReceiver reports back through the NetStatusInterface methods at the end of this
     * class. onDestroy unregisters it, which needs this method to have run because the receiver
     * field is lateinit.
     */
    private fun setReceiver() {
        netWorkChangReceiver = NetWorkChangeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(netWorkChangReceiver, filter)
        netWorkChangReceiver.setNetStatusInterface(this)
    }

    override fun doBeforeSetContent() {
        super.doBeforeSetContent()
        //设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun initParam() {
        shareDialog = ShareDialog(this)
        shareDialog?.setAttributes()
        shareDialog?.setCancelBottomVisible(false)
        aliPayUtils = AliPayUtils(this as Activity)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun getData() {
        // Both parcelables come from the launching bundle; chapter must be present with an id,
        // since requestLivePeopleNum and the tab setup dereference it with !!.
        chapter = bundle.getParcelable(Constants.KEY_CATALOG)
        course = bundle.getParcelable(Constants.KEY_LIVE_COURSE)
        teacher = course?.teacher
        // Example: a liveUrl list of two entries uses only the first; a null or empty list leaves
        // url null, and playback then shows the missing-link toast instead of starting.
        if (null != chapter?.liveUrl) {
            if (chapter?.liveUrl!!.size > 0) {
                url = chapter?.liveUrl!![0]
            }
        }

        LogUtil.d("ailibin", "chapter: $chapter")
        requestLivePeopleNum()
    }
    /**
     * 关注
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: Event.OnAttentionEvent) {
        // Any OnAttentionEvent tagged KEY_ATTENTION, including the one postEvent sends after a
        // follow toggle here, reloads the teacher so the button matches the server state.
        val tag = event.tag
        if (Constants.KEY_ATTENTION == tag) {
            requestTeacherDetail()
        }
    }

    /**
     * Called after a successful balance or aliPayUtils payment: it closes the payment-method
     * dialog if it is still showing, then asks the reward tab to reload through toSetFragment(2).
     */
    fun onRefreshAppreciate() {
        if (null != appreciateDialog) {
            if (appreciateDialog!!.isShowing) {
                appreciateDialog?.dismiss()
            }
        }
        toSetFragment(2)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setLiveView() {
        // Runs only from the viewer-count reply, so liveNum is already set when the count text is
        // built; a count of 12 gives "12人在上课".
        GlideImgManager.loadImgToBackground(this, course?.wimagePath, findViewById<RelativeLayout>(R.id.rl_video))
        //更新老师头像
        GlideImgManager.loadCircleByBitmap(this, ImagePathUtil.getAbsoluteImagePath(teacher?.teacherPic), findViewById<ImageView>(R.id.iv_teacher_header_icon_for_live_details), R.mipmap.ic_launcher)
        // An empty or null nickname falls back to a fixed display name.
        if (!TextUtils.isEmpty(teacher?.nickname)) {
            findViewById<TextView>(R.id.tv_teacher_name_for_live_details).text = teacher?.nickname
        } else {
            findViewById<TextView>(R.id.tv_teacher_name_for_live_details).text = "爱因斯坦"
        }
        // followStatus 1 shows the already-following label with the button unselected; any other
        // value, or no teacher, shows the follow label selected. The click handler reads this
        // selected state to pick the request, and unlike toSetAttention this leaves isAttention as
        // it is.
        if (null != teacher && teacher!!.followStatus == 1) {
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).text = "已关注"
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).text = "关注"
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).isSelected = true
        }
        findViewById<TextView>(R.id.tv_course_num_for_live_details).text = "${liveNum}人在上课"
        // The seek bar is hidden in this view, though progress events from the player still set
        // its value.
        findViewById<SeekBar>(R.id.seekbar_live_video).visibility = View.INVISIBLE
        // Builds the three tabs; course and chapter with its id must be non-null at this point or
        // the !! calls in toSetFragment throw.
        toSetFragment(0)
        findViewById<ImageButton>(R.id.ibtn_report_btn_for_live_details).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.ibtn_switch_audio).visibility = View.GONE
        LogUtil.e("url:  $url")

    }


    private fun requestLivePeopleNum() {
        val query = LiveCountRequestQuery()
        query.setDir("Course")
        // chapter must carry an id here; a missing chapter or id throws before any request is
        // sent.
        query.chapterId = chapter?.id!!
        App.aiiRequest?.send(query, object : AIIResponse<LiveCountResponseQuery>(this@LiveDetailsActivity, false) {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onSuccess(response: LiveCountResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // A reply without a count throws on !!; the header and tabs are filled only once
                // the count is known.
                liveNum = response?.count!!
                setLiveView()
            }

        })
    }


    private fun requestCourseDetail(type: Int) {
        val query = CommonListRequestQuery()
        query.setNamespace("CourseDetails")
        query.setDir("Course")
        query.courseId = courseId
        App.aiiRequest?.send(query, object : AIIResponse<CourseDetailsResponseQuery>(this@LiveDetailsActivity, false) {
            override fun onSuccess(response: CourseDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val course = response?.course
                LogUtil.e("ailibin", "course: $course")
                this@LiveDetailsActivity.course = course
            }
        })
    }

    /**
     * 获取老师实体类并判断是否关注
     */
    private fun requestTeacherDetail() {
        val query = TeacherDetailRequestQuery()
        query.setDir("Cis")
        // Sends the current teacher id; the reply replaces teacher entirely, so later taps on the
        // avatar and the follow button use the refreshed object.
        query.id = teacher?.id
        App.aiiRequest?.send(query, object : AIIResponse<TeacherDetailResponseQuery>(this@LiveDetailsActivity, false) {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onSuccess(response: TeacherDetailResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                teacher = response?.teacher!!
                toSetAttention(teacher)
            }
        })
    }

    /**
     * Type 0 builds the adapter and tabs; type 2 only reloads the reward list through
     * onRefreshCurrent(1); other values change no tab content. Each call, whatever the type, also
     * registers a page listener that keeps the bottom bar matched to the selected tab.
     */
    private fun toSetFragment(type: Int) {
        if (type == 0) {
            mPagerAdapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
            // The last argument sets each fragment's type: 1 for comments and 2 for questions, the
            // same values the send button passes to refreshFragment, and 3 for rewards.
            commentFragment = QuestionAskFragment.newInstance(chapter!!.id!!, 1)
            questionFragment = QuestionAskFragment.newInstance(chapter!!.id!!, 2)
            rewardFragment = RewardFragment.newInstance(course!!, chapter!!.id!!, 3)
            // The order of these calls fixes the page positions refreshBottomView expects: 0
            // comments, 1 questions, 2 rewards.
            mPagerAdapter.addFragment(commentFragment!!, "评论")
            mPagerAdapter.addFragment(questionFragment!!, "提问")
            mPagerAdapter.addFragment(rewardFragment!!, "打赏")
            findViewById<ViewPager>(R.id.liveViewPager).adapter = mPagerAdapter
            // All three tabs stay created: a tip from the first two refreshes the reward list.
            findViewById<ViewPager>(R.id.liveViewPager).offscreenPageLimit = 2
            findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.liveViewPager));
            findViewById<XTabLayout>(R.id.tablayout).setTabMode(1)
        } else if (type == 2) {
            //刷新打赏列表
            rewardFragment?.onRefreshCurrent(1)
        }

        findViewById<ViewPager>(R.id.liveViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                refreshBottomView(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Positions 0 and 1 keep the input bar with a send or ask label beside the tip button;
     * position 2, the reward tab, hides the bar, so no text can be sent from there. Any other
     * position leaves selectIndex unchanged.
     */
    private fun refreshBottomView(position: Int) {
        if (position == 0) {
            findViewById<RelativeLayout>(R.id.rl_bottom_input_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_to_send_message_for_live_details).text = "发送"
            findViewById<TextView>(R.id.tv_to_give_money_for_live_details).text = "打赏"
            selectIndex = 0
        } else if (position == 1) {
            findViewById<RelativeLayout>(R.id.rl_bottom_input_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_to_send_message_for_live_details).text = "提问"
            findViewById<TextView>(R.id.tv_to_give_money_for_live_details).text = "打赏"
            selectIndex = 1
        } else if (position == 2) {
            findViewById<RelativeLayout>(R.id.rl_bottom_input_container).visibility = View.GONE
            selectIndex = 2
        }
    }

    /**
     * Unlike setLiveView, this also records isAttention, and it rewrites the count line from
     * course.buyNum rather than the live viewer count.
     */
    private fun toSetAttention(teacher: Teacher?) {
        if (null != teacher && teacher.followStatus == 1) {
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).text = "已关注"
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).isSelected = false
            isAttention = 1
        } else {
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).text = "关注"
            findViewById<TextView>(R.id.tv_attention_btn_for_course_details).isSelected = true
            isAttention = 2
        }
        findViewById<TextView>(R.id.tv_course_num_for_live_details).text = "${course?.buyNum}" + "人在上课"

    }

    private fun setViews() {
        // The player must exist before setListener runs, because setVideoInfoListener attaches the
        // play event listener to it.
        mVodPlayer = TXVodPlayer(this)
        mVodPlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.video_view))
        setListener()
        setPlayState(isPlaying)
        // Autoplay follows the same path as the play button: with no network it only shows a
        // toast, network types 2 and 3 ask first through showConfirmDialog, and otherwise playback
        // starts if url is set.
        if (!(NetUtils.isNetworkConnected(this))) {
            toast(this, "请确认网络是否连接")
        } else if (NetUtils.getNetype(this) == 2 || NetUtils.getNetype(this) == 3) {
            showConfirmDialog()
        } else {
            if (TextUtils.isEmpty(url)) {
                toast(this, "播放的链接不存在")
                findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
            } else {
                findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                startPlay()
            }
        }
        // startPlay sets isPlaying synchronously, so this reflects whether playback started above;
        // while the confirmation dialog is pending, the play icon and controls stay visible.
        if (isPlaying) {
            findViewById<ImageView>(R.id.iv_live_video_play).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.rl_live_video_control).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_live_video_play).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_live_video_control).visibility = View.VISIBLE
        }
    }

    /**
     * Only the icon changes here; callers update isPlaying themselves before calling.
     */
    private fun setPlayState(isPlaying: Boolean) {
        if (isPlaying) {
            findViewById<ImageView>(R.id.iv_live_video_play).setImageResource(R.drawable.btn_pause)
        } else {
            findViewById<ImageView>(R.id.iv_live_video_play).setImageResource(R.drawable.btn_play)
        }
    }

    private fun setListener() {
        findViewById<ImageButton>(R.id.ibtn_go_back_for_course_details).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.ibtn_share_icon_for_course_details).setOnClickListener {
            // Share data comes from course.share; the link and image path are made absolute by
            // ImagePathUtil, and setAttributes is applied again before each show.
            val share = course?.share
            val url = ImagePathUtil.getAbsoluteImagePath(share?.url)
            val title = share?.title
            val text = share?.abstract
            val pictureUrl= ImagePathUtil.getAbsoluteImagePath(share?.wimagePath)
            shareDialog?.setAttributes()
            shareDialog?.setShareContent(url,title,text,pictureUrl)
            shareDialog?.show()
        }

        //老师头像点击
        findViewById<ImageView>(R.id.iv_teacher_header_icon_for_live_details).setOnClickListener {
            val bundle = Bundle()
            // teacher and its id must be non-null when the avatar is tapped, or the !! throws.
            bundle.putLong(Constants.TEACHER_ID, teacher!!.id!!)
            switchToActivity(TeacherDetailActivity::class.java, bundle)
        }
        //举报按钮
        findViewById<ImageButton>(R.id.ibtn_report_btn_for_live_details).setOnClickListener {
            val bundle = Bundle()
            bundle.putLong(Constants.KEY_CHAPTER_ID, chapter!!.id!!)
            switchToActivity(CourseReportActivity::class.java, bundle)
        }
        //打赏按钮
        findViewById<TextView>(R.id.tv_to_give_money_for_live_details).setOnClickListener {
            showAppreciateDialog()
        }

        // The input's selected state tracks whether it holds any text, starting unselected.
        findViewById<EditText>(R.id.et_comment_content_for_live_details).isSelected = false
        findViewById<EditText>(R.id.et_comment_content_for_live_details).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<EditText>(R.id.et_comment_content_for_live_details).isSelected = !TextUtils.isEmpty(s)
            }

        })


        setVideoInfoListener()

        //视频播放暂停按钮
        findViewById<ImageView>(R.id.iv_live_video_play).setOnClickListener {
            // A manual play never resumes at a saved position: isSwitch is cleared, so startPlay
            // skips the seek. Pausing goes straight to the player; starting again repeats the
            // network checks of setViews, and the early return leaves the icon unchanged when
            // offline.
            isSwitch = false
            if (mVodPlayer.isPlaying) {
                mVodPlayer.pause()
                isPlaying = false
                setPlayState(isPlaying)
            } else {
                if (!NetUtils.isNetworkConnected(this)) {
                    toast(this, "请确认网络是否连接")
                    return@setOnClickListener
                }
                if (NetUtils.getNetype(this) == 2 || NetUtils.getNetype(this) == 3) {
                    showConfirmDialog()
                } else {
                    if (TextUtils.isEmpty(url)) {
                        toast(this, "播放的链接不存在")
                        findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    } else {
                        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                        startPlay()
                    }
                }


            }
        }
        //横竖屏切换点击事件
        findViewById<ImageView>(R.id.iv_live_video_fullscreen).setOnClickListener {
            switchScreenRotation()
        }
        findViewById<ImageView>(R.id.iv_live_video_fullscreen1).setOnClickListener {
            switchScreenRotation()
        }

        // Each touch shows the controls and stamps toucTime; the delayed check hides them only if
        // 2000 ms have passed since the newest touch and the player is playing. Example: touches
        // at 0 and 1500 ms; the first check, at 2000, sees 500 ms and does nothing, the second, at
        // 3500, sees 2000 and hides. The isDestroyed guard stops the callback once the fragment
        // manager is destroyed.
        findViewById<TXCloudVideoView>(R.id.video_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<RelativeLayout>(R.id.rl_live_video_control).visibility = View.VISIBLE
                        findViewById<ImageButton>(R.id.ibtn_go_back_for_course_details).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_live_video_fullscreen1).visibility = View.VISIBLE
                        toucTime = System.currentTimeMillis()
                        Handler().postDelayed({
                            if (supportFragmentManager.isDestroyed)
                                return@postDelayed
                            if (System.currentTimeMillis() - toucTime >= 2000 && mVodPlayer.isPlaying) {
                                findViewById<RelativeLayout>(R.id.rl_live_video_control).visibility = View.GONE
                                findViewById<ImageButton>(R.id.ibtn_go_back_for_course_details).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_live_video_fullscreen1).visibility = View.GONE

                            }
                        }, 2000)
                    }
                }
                // Returning true consumes every touch event on the video view, including moves and
                // releases, which are otherwise ignored here.
                return true
            }

        })
        //设置seekbar滑动监听
        findViewById<SeekBar>(R.id.seekbar_live_video).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only drags by the user seek; the bar runs from 0 to 100, so a duration of
                    // 180 with the bar at 40 seeks to 180 * 40 / 100 = 72.
                    val dur = mVodPlayer.duration  // 获取视频总长度
                    val pos = dur * seekbar.progress / 100
                    mVodPlayer.seek(pos.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
            }

        })
        findViewById<TextView>(R.id.tv_to_send_message_for_live_details).setOnClickListener {
            // Text is trimmed first, so input made only of spaces counts as empty. Tab 0 sends
            // through the comment fragment with type 1 and tab 1 through the question fragment
            // with type 2; either way the box is cleared and the keyboard hidden.
            if (null == chapter) {
                return@setOnClickListener
            }
            val content = findViewById<EditText>(R.id.et_comment_content_for_live_details).text.toString()
            val newContent = content.trim()
            if (TextUtils.isEmpty(newContent)) {
                toast(this, "请输入内容")
                return@setOnClickListener
            } else {
                if (selectIndex == 0) {
                    commentFragment?.refreshFragment(1, newContent, chapter!!.id!!)
                    findViewById<EditText>(R.id.et_comment_content_for_live_details).setText("")
                    BaseUtil.hideKeyboard(this as Activity)
                } else if (selectIndex == 1) {
                    questionFragment?.refreshFragment(2, newContent, chapter!!.id!!)
                    findViewById<EditText>(R.id.et_comment_content_for_live_details).setText("")
                    BaseUtil.hideKeyboard(this as Activity)
                }
            }
        }

        //关注老师按钮
        findViewById<LinearLayout>(R.id.ll_attention_for_live_details).setOnClickListener {
            // The button is selected while its label offers to follow, so selected sends open 1
            // (follow) and unselected sends 2 (unfollow).
            val open = if (findViewById<TextView>(R.id.tv_attention_btn_for_course_details).isSelected) 1 else 2
            toAttentionTeacher(open)

        }
        setSoftKeybordListener()
    }

    //打赏
    private fun showAppreciateDialog() {
        // This local shares its name with the appreciateDialog field but is a different dialog;
        // only this amount-choice dialog is dismissed below.
        val appreciateDialog = AppreciateDialog(this)
        appreciateDialog.setAttributes()
        appreciateDialog.show()
        appreciateDialog.setAppreciateListener(object : AppreciateDialog.AppreciateListener {
            override fun onAppreciateClick(isBalance: Boolean, balance: String) {
                amount = balance.toDouble()
                if (isBalance) {//余额支付,走请求支付接口
                    requestPaySubmit(3)
                } else {//第三方支付
                    showPayDialog()
                }
                if (appreciateDialog.isShowing) {
                    appreciateDialog.dismiss()
                }
            }
        })
    }

    private fun showPayDialog() {
        // amount must already be set by the amount choice, since it is read with !!. The recharge
        // choice opens RechargeActivity and submits nothing; the other two submit with payment 2
        // or 1.
        appreciateDialog = AppreciatePayDialog(this, amount!!)
        appreciateDialog?.setAttributes()
        appreciateDialog?.show()
        appreciateDialog?.setPaymentListener(object : AppreciatePayDialog.PaymentListener {
            override fun onBalanceClick() {

                switchToActivity(RechargeActivity::class.java)
            }

            override fun onWechatClick() {
                requestPaySubmit(2)
            }

            override fun onAlipayClick() {
                requestPaySubmit(1)
            }
        })
    }

    private var amount: Double? = null
    private lateinit var aliPayUtils: AliPayUtils


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun requestPaySubmit(payment: Int) {

        // Builds the order from amount and the chapter id; payType, isBalance and action are
        // fixed, and only payment varies: 1 and 2 come from the method dialog, 3 from the balance
        // choice.
        val wcRequest = PaySubmitRequestQuery()
        wcRequest.setDir("Oms")
        wcRequest.payType = 1
        wcRequest.payment = payment
        wcRequest.action = AIIAction.FIVE
        wcRequest.isBalance = 2
        wcRequest.price = amount
        wcRequest.section = chapter?.id
        App.aiiRequest?.send(wcRequest, object : AIIResponse<PaySubmitResponseQuery>(this@LiveDetailsActivity, false) {
            override fun onSuccess(response: PaySubmitResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // On success, 2 hands the returned wxPay data to WXUtils.pay and does nothing
                // further here; 1 runs aliPayUtils.toPay and reloads the rewards only when its
                // callback reports success; 3 reloads and toasts at once. Any other value does
                // nothing.
                when (payment) {
                    2 -> WXUtils.pay(this@LiveDetailsActivity, response?.wxPay)
                    1 -> aliPayUtils.toPay(response?.aliPay, object : AliPayUtils.AliPayResultListener {
                        override fun aliPaySucceed() {
                            BaseUtil.showToast("支付成功")
                            onRefreshAppreciate()
                        }

                        override fun aliPayCancel() {
                            BaseUtil.showToast("支付取消")

                        }

                        override fun aliPayDefeat() {
                            BaseUtil.showToast("支付失败")

                        }
                          })
                    3 -> {
                        onRefreshAppreciate()
                        BaseUtil.showToast("支付成功")
                    }
                }

            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }
        })
    }
    private fun showConfirmDialog() {
        // Asks whether to play over mobile data; only the confirm button is wired here, and it
        // closes the dialog before calling startPlay, which starts or resumes playback.
        val dialog = CommonDialog(this)
        dialog.setTitle("确认播放")
        dialog.setContent("是否使用流量播放?")
        dialog.show()
        dialog.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog.isShowing){
                    dialog.dismiss()
                }
                startPlay()
            }
        })
    }
    private fun setVideoInfoListener() {
        //视频播放相关事件的监听
        mVodPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                // Codes handled: -2301 and 2006 mark playback as stopped, and 2006 also shows the
                // cover image again; 2005 carries progress; 2007 and 2004 show and hide the
                // spinner; 2001 shows a toast. Any other code is ignored.
                when (event) {
                    -2301 -> {
                        isPlaying = false
                        setPlayState(isPlaying)
                    }
                    2005 -> {//视频播放进度
                        if (param != null) {
                            // Progress is stored on chapter so a later startPlay with isSwitch can
                            // seek to it. Example: progress 45 and duration 180 give a bar value
                            // of 45 * 100 / 180 = 25 by integer division; a zero duration resets
                            // the bar instead of dividing.
                            val progress = param.getInt("EVT_PLAY_PROGRESS")//获取进度
                            chapter?.progress =progress
                            val duration = param.getInt("EVT_PLAY_DURATION") //获取视频总长度
                            val totalTime = TimeFormatUtil.formatTime(duration)
                            LogUtil.d("ailibin", "duration: $duration  totalTime: $totalTime")
                            findViewById<TextView>(R.id.tv_total_time).text = totalTime
                            if (duration != 0) {
                                val per = progress * 100 / duration
                                val progTime = TimeFormatUtil.formatTime(progress)
                                findViewById<TextView>(R.id.tv_progress_time).text = progTime
                                findViewById<SeekBar>(R.id.seekbar_live_video).progress = per

                            } else {
                                findViewById<SeekBar>(R.id.seekbar_live_video).progress = 0
                            }
                        }
                    }
                    2006 -> {
                        findViewById<ImageView>(R.id.iv_surface_view).visibility = View.VISIBLE
                        isPlaying = false
                        setPlayState(isPlaying)
                    }
                    2007 -> {//显示loading
                        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                    }
                    2004 -> {//隐藏loading
                        findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    }
                    2001 -> {//已经连接服务器
                        this@LiveDetailsActivity.toast(this@LiveDetailsActivity, "已经连接上服务器")
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

            }

        })
    }

    private fun setSoftKeybordListener() {
        // The spacer view2 grows to the keyboard height when the keyboard opens and is removed
        // when it closes, so the layout makes room for it.
        softKeyboardStateHelper = SoftKeyboardStateHelper(window.decorView, this as Activity)
        softKeyboardStateHelper!!.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                findViewById<View>(R.id.view2).visibility = View.VISIBLE
                findViewById<View>(R.id.view2).layoutParams.height = keyboardHeightInPx
            }

            override fun onSoftKeyboardClosed() {
                findViewById<View>(R.id.view2).visibility = View.GONE
            }

        })
    }

    override fun onSoftKeyboardOpened(height: Int) {
        //设置弹出虚拟键盘动画
        val oldko = findViewById<RelativeLayout>(R.id.rl_bottom_input_container).translationY
        val startko = 0
        var offerset = height - startko
        if (offerset > 0) {
            val obje = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_bottom_input_container), "translationY", oldko, oldko - offerset)
            obje.duration = 168
            obje.interpolator = AccelerateDecelerateInterpolator()
            obje.start()
        }
    }

    override fun onSoftKeyboardClosed() {
        //设置收起虚拟键盘动画
        val obje = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rl_bottom_input_container), "translationY", (0).toFloat())
        obje.duration = 168
        obje.interpolator = AccelerateDecelerateInterpolator()
        obje.start()
    }

    private fun startPlay() {
        // The first call starts the stream at url and, if isSwitch is set, seeks to
        // chapter.progress, which must then be non-null; later calls resume the same player. An
        // empty url or the text "null" only shows a toast and hides the spinner. Once anything has
        // played, a black background replaces the cover image, and isPlaying and the icon are
        // updated on every call.
        LogUtil.d("ailibin", "url: $url")
        var flag = true
        if (!TextUtils.isEmpty(url) && url != "null") {
            if (!isPlayed) {//没被播放过
                mVodPlayer.startPlay(url)
                if (isSwitch) {//从记录的进度继续播放
                    mVodPlayer.seek(chapter?.progress!!)
                }
                isPlayed = true
            } else {
                mVodPlayer.resume()
            }
        } else {
            flag = false
        }
        if (!flag){
            BaseUtil.showToast("播放链接不存在")
            findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
        }
        if (isPlayed) {
            findViewById<RelativeLayout>(R.id.rl_video).setBackgroundColor(ContextCompat.getColor(this, R.color.black))
            findViewById<ImageView>(R.id.iv_surface_view).visibility = View.GONE
        }
        isPlaying = true
        setPlayState(isPlaying)
    }

    private fun switchScreenRotation() {
        // Full screen is entered only from rotation 1 or 3; any other state, including being in
        // full screen, takes the exit branch. The portrait layout params are saved before being
        // replaced with match-parent ones and are restored on exit, so the two branches have to
        // alternate.
        if (!isFullScreen && (rotation == 1 || rotation == 3)) {
            mVideoViewLayoutParams = findViewById<RelativeLayout>(R.id.rl_video).layoutParams
            isFullScreen = true
            Utils.hideKeyboard(this as Activity)
            rotation = 0
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE //横屏
            findViewById<ImageView>(R.id.iv_surface_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_video).setBackgroundColor(ContextCompat.getColor(this, R.color.black))
            mVodPlayer.setRenderMode(1)
            if (isLive) {
                findViewById<ImageView>(R.id.iv_live_video_fullscreen).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_live_video_fullscreen).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_progress_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_total_time).visibility = View.VISIBLE
            Utils.switchFullScreen(window, true)
            findViewById<ImageButton>(R.id.ibtn_go_back_for_course_details).visibility = View.GONE
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            findViewById<RelativeLayout>(R.id.rl_video).layoutParams = layoutParams//重新设置layout参数
            statusBarView?.visibility = View.GONE
        } else {
            isFullScreen = false
            Utils.switchFullScreen(window, false)
            findViewById<ImageView>(R.id.iv_live_video_fullscreen).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_video).layoutParams = mVideoViewLayoutParams
            mVodPlayer.setRenderMode(0)

            rotation = 1
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  //竖屏
            val temView: View = findViewById<View>(R.id.tempaView)
            val temParams: ViewGroup.LayoutParams = temView.layoutParams
            // Exit also collapses tempaView to zero height and shows the back button and status
            // bar that the enter branch hid.
            temParams.height = 0
            findViewById<View>(R.id.tempaView).layoutParams = temParams
            findViewById<ImageButton>(R.id.ibtn_go_back_for_course_details).visibility = View.VISIBLE

            statusBarView?.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()

        // Only the video view is paused here; mVodPlayer itself is not paused by this method.
        findViewById<TXCloudVideoView>(R.id.video_view).onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Teardown undoes init: EventBus and the network receiver are unregistered, then the view
        // is released and the player stopped; unregisterReceiver needs setReceiver to have run,
        // since the receiver field is lateinit.
        super.onDestroy()
        isSwitch = false
        //注销EventBus
        EventBus.getDefault().unregister(this)
        unregisterReceiver(netWorkChangReceiver)
        findViewById<TXCloudVideoView>(R.id.video_view).onDestroy()
        mVodPlayer.stopPlay(true) // true 代表清除最后一帧画面
    }

    private inner class AnimationImp : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    private fun toSetWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {

                Toast.makeText(applicationContext, "请开启悬浮窗权限", Toast.LENGTH_LONG).show()
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
            } else {
                initLiveWindow()

            }
        } else {
            if (MIUI.rom()) {
                if (PermissionUtils.hasPermission(this)) {

                    initLiveWindow()

                } else {
                    MIUI.req(this)
                }

            } else {

                initLiveWindow()
            }
        }

    }

    private fun initLiveWindow() {
        val currentChapter = chapter
    }




    /**
     * In full screen, back only leaves full screen through switchScreenRotation; otherwise the
     * activity closes as usual.
     */
    override fun onBackPressed() {
        if (isFullScreen) {
            switchScreenRotation()
        } else {
            super.onBackPressed()
        }

    }

    private fun setTextLimitWatchListener(etInputContent: EditText) {
        // Limits the comment input to 400 characters through EditTextCharLimitUtil.
        EditTextCharLimitUtil(this, etInputContent, 400, "").init()
    }

    /**
     * Sends open 1 to follow or 2 to unfollow, and the progress dialog stays up until onFinish. On
     * success the label flips directly and postEvent triggers onAttentionEvent, which reloads the
     * teacher so isAttention and the label match the server.
     */
    private fun toAttentionTeacher(open: Int) {
        val query = TurnSwitchRequestQuery()
        query.setAction(AIIAction.TWO)
        query.id = teacher?.id
        query.open = open
        query.setDir("Base")
        progressDialogShow()
        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this@LiveDetailsActivity, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                if (open != 1) {//取消成功
                    findViewById<TextView>(R.id.tv_attention_btn_for_course_details).text = "关注"
                    findViewById<TextView>(R.id.tv_attention_btn_for_course_details).isSelected = true
                    toast(this@LiveDetailsActivity, "已取消关注")
                    postEvent()
                } else {//关注成功
                    findViewById<TextView>(R.id.tv_attention_btn_for_course_details).text = "已关注"
                    findViewById<TextView>(R.id.tv_attention_btn_for_course_details).isSelected = false
                    toast(this@LiveDetailsActivity, "关注成功")
                    postEvent()

                }

            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
                progressDialogDismiss()
            }
        })

    }
    /**
     * Posts to the default EventBus, so every registered subscriber of OnAttentionEvent receives
     * it, this activity included.
     */
    fun postEvent(){
        val event= Event.OnAttentionEvent()
        event.tag=Constants.KEY_ATTENTION
        EventBus.getDefault().post(event)
    }

    lateinit var netWorkChangReceiver: NetWorkChangeReceiver

    /**
     * Restarts or resumes playback only if something has already played and the player is not
     * playing now, with a toast naming the Wi-Fi connection.
     */
    override fun onWifiConnect() {
        if (isPlayed)
            if (!mVodPlayer.isPlaying) {
                BaseUtil.showToast("当前为WIFI播放环境")
                startPlay()
            }
    }

    override fun onNoNet() {

    }

    /**
     * While playback is running, pauses it, updates the icon and asks through showConfirmDialog
     * whether to go on over mobile data.
     */
    override fun onMobileConnect() {
        if (isPlayed) {
            if (mVodPlayer.isPlaying) {
                mVodPlayer.pause()
                isPlaying = false
                setPlayState(isPlaying)
                showConfirmDialog()
            }
        }
    }

}
