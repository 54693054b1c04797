/*
 * Runs one course's detail screen: a TXVodPlayer video area sits above a three-page pager
 * (synopsis, catalog, comments) that is built from the course JSON. onResume fetches the course
 * and the user, and refreshView builds the fragments. The catalog fragment calls back into onPlay,
 * which picks an entry link and applies the course-type, VIP, try and purchase rules before
 * reaching startPlay. startPlay plays the course's title clip first when one exists, then the
 * chapter link. The player's event callback moves between the two, enforces the 180 limit on try
 * chapters and reports play time to the server. A set of flags (isPlayed, isPlaying, isSwitch,
 * isAudio, playAdvertisement, isPlay) and the last played indices are shared by these steps, and
 * the position is saved as an AudioEntity so MediaPlayerService can continue it as audio.
 */
package com.gartenix.letar.ui.course

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import com.gartenix.entitylibary.model.UserInfo
import com.gartenix.entitylibary.request.CommonListRequestQuery
import com.gartenix.entitylibary.request.PaySubmitRequestQuery
import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.butteryhatch.LiveUtils
import com.gartenix.letar.etity.AudioEntity
import com.gartenix.letar.etity.Kechengxiangqin
import com.gartenix.letar.etity.MuluChapter
import com.gartenix.letar.event.Event
import com.gartenix.letar.service.MediaPlayerService
import com.gartenix.letar.ui.PaymentActivity
import com.gartenix.letar.ui.course.interfaces.NetStatusInterface
import com.gartenix.letar.ui.course.interfaces.NetWorkChangeReceiver
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.letar.utils.AliPayUtils
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.EditTextCharLimitUtil
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.letar.utils.NetUtils
import com.gartenix.letar.utils.ServerUtils
import com.gartenix.letar.utils.SharedPreferencesUtils
import com.gartenix.letar.utils.SoftKeyboardStateHelper
import com.gartenix.letar.utils.TimeFormatUtil
import com.gartenix.letar.utils.Utils
import com.gartenix.masterlive.ui.openclass.CourseCatalogFragment
import com.gartenix.masterlive.ui.openclass.CourseDetailsSynopsisFragment
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.openapi.utils.ScreenUtils
import com.gartenix.widgets.CommonDialog
import com.gartenix.widgets.ShareDialog
import com.gartenix.widgets.dialog.CommonSelectorDialog2
import com.gartenix.widgets.dialog.PayDialog
import com.gartenix.widgets.dialog.PlayNormalOverDialog
import com.gartenix.widgets.dialog.PlayOverDialog
import com.gartenix.widgets.dialog.SignUpSuccessDialog
import com.google.gson.Gson
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXVodPlayer
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_course_details_pin_top.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The activity is its own play, pay and notice listener for CourseCatalogFragment, and its own
 * NetStatusInterface for the network receiver, so all of those callbacks arrive on the methods
 * below.
 */
@ContentView(R.layout.activity_course_details_pin_top)
class CourseDetailActivity : BaseKtActivity(), CourseCatalogFragment.OnPlayListener, CourseCatalogFragment.OnPayListener, NetStatusInterface, CourseCatalogFragment.NoticePlayCourse {

    /**
     * Set to true when switchScreenRotation enters landscape and back to false in
     * switchToPortrait. onBackPressed reads it to leave fullscreen instead of closing the screen.
     */
    private var isFullScreen: Boolean = false
    /**
     * Starts at 1, which equals ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. It tracks the
     * orientation this activity last requested, and the text sizing and the try-limit checks read
     * it.
     */
    private var rotation = 1
    /**
     * Catalog chapter chosen last. Its data list holds the playable entries, and player event 2005
     * writes the current progress and total into it.
     */
    private var chapter: MuluChapter? = null
    private lateinit var mPagerAdapter: SimpleFragmentPagerAdapter
    /**
     * Read from the extras with a default of 0. Later code unwraps it with !!, so it must have
     * been set by init first.
     */
    private var courseId: Long? = null

    private var isLive: Boolean = false

    /**
     * Link that startPlay plays for the chapter. It is set by onPlay and by the audio/video switch
     * button.
     */
    private var url: String? = null
    /**
     * True while the switch button has moved playback to the audio service; it picks the button
     * icon and the switching text.
     */
    private var isAudio: Boolean = false

    private var audioEntity: AudioEntity? = null

    /**
     * True once startPlay has started the chapter link. After that, startPlay resumes the player
     * instead of restarting the link; resetAllStatus and event 2006 clear it.
     */
    private var isPlayed: Boolean = false
    /**
     * Set by the audio/video switch and cleared by a user seek. While it is set, startPlay seeks
     * to the chapter's saved progress and events 2007/2004 show or hide the switching text.
     */
    private var isSwitch: Boolean = false
    private var isRealFinish: Boolean = false
    private var isBuy: Int = 0
    /**
     * Drives the play/pause icons through setPlayState and picks the pause or start branch of the
     * play buttons.
     */
    private var isPlaying: Boolean = false
    private lateinit var mVodPlayer: TXVodPlayer

    /**
     * Holds -1 until first computed. It is derived as seekbar percent × player duration ÷ 100, and
     * StartPlayAudio copies it into audioEntity.Progress.
     */
    private var playProgress: Float = -1f
    /**
     * Refreshed from the course's titles_url on each startPlay; an empty value means no title clip
     * is played.
     */
    private var advertisementUrl: String? = null

    private var messageId: Int = -1

    /**
     * Extra that asks to continue saved audio. The first startPlay afterwards plays the link,
     * seeks to the saved progress and then clears this flag.
     */
    private var isPlay: Boolean = false

    /**
     * Extra that lets noticePlayCourse start the first catalog entry.
     */
    private var playCourse: Boolean = false
    /**
     * Size of rl_video saved before entering fullscreen, so switchToPortrait can put the portrait
     * size back.
     */
    private var mVideoViewLayoutParams: ViewGroup.LayoutParams? = null

    private var httpUtils: HttpUtils? = null
    /**
     * Set in init when a chapter is already chosen at that point.
     */
    private var isFromButtery: Boolean = false
    private var isShow: Boolean = false
    private var softKeyboardStateHelper: SoftKeyboardStateHelper? = null
    private var statusBarView: View? = null
    /**
     * Read by setChapterBuyStatus, which looks up the entry at lastPlayIndex.
     */
    private var chapters = ArrayList<MuluChapter>()

    /**
     * Share results become toasts naming the platform. Results for the enum constant named
     * WEIXIN_FAVORITE use the "favourite" wording; every other platform uses the "shared" wording.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            Log.d("plat", "platform" + platform)
            if (platform.name == "WEIXIN_FAVORITE") {
                Toast.makeText(this@CourseDetailActivity, platform.toString() + " 收藏成功啦", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@CourseDetailActivity, platform.toString() + " 分享成功啦", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@CourseDetailActivity, platform.toString() + " 分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@CourseDetailActivity, platform.toString() + " 分享取消了", Toast.LENGTH_SHORT).show()
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }
    }

    override fun doBeforeSetContent() {
        super.doBeforeSetContent()
        // Added before the content view is set, so the screen stays awake for the whole time the
        // activity is shown, including during playback.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        LogUtil.e("ailibin", "onConfigurationChanged")
    }

    /**
     * Last course parsed by requestCourseDetail. Many paths unwrap mCourse!!.data!!, so they
     * depend on that request having succeeded first.
     */
    private var mCourse: Kechengxiangqin? = null
    private var courseCatalogFragment: CourseCatalogFragment? = null
    private var courseCommentFragment: CourseCommentFragment? = null

    private lateinit var aliPayUtils: AliPayUtils
    var payDialog: PayDialog? = null
    /**
     * 课程详情是从哪个页面来的
     */
    private var isFromPage: Int = 0
    /**
     * Time of the last touch-down on the video view.
     */
    private var touchTime: Long = 0

    /**
     * Kept in a field so dismissAllDialog can close it after a payment.
     */
    private var vipDialog: PlayOverDialog? = null
    /**
     * Kept in a field for the same reason as vipDialog.
     */
    private var payWatchDialog: PlayNormalOverDialog? = null
    /**
     * Registered in setReceiver and unregistered in onDestroy; the two calls must stay paired.
     */
    lateinit var netWorkChangReceiver: NetWorkChangeReceiver
    var commonSelectorDialog: CommonSelectorDialog2? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Copied from Constants.userInfo once, in init. Event 2006 reads its vipStatus, while
     * refreshPlayView reads Constants.userInfo directly.
     */
    private  var user: UserInfo? = null

    /**
     * Reads the extras before setPlayViews, because the player setup and startPlay read url,
     * isPlay and audioEntity. The player is created before setReceiver, so the network callbacks
     * always find mVodPlayer initialised. EventBus registration here is paired with the unregister
     * call in onDestroy.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun init(savedInstanceState: Bundle?) {
        switchStatusMode(2)
        httpUtils = HttpUtils()
        // Position saved earlier under the key "audio" by startPlay or StartPlayAudio. It is null
        // when nothing has been saved yet.
        audioEntity = SharedPreferencesUtils.readObject(this, "audio") as AudioEntity?
        courseId = getBundle().getLong(Constants.COURSE_ID, 0)
        isFromPage = getBundle().getInt(Constants.KEY_IS_FROM, 0)
        aliPayUtils = AliPayUtils(this)
        // Stored from the extras with a default of -1.
        messageId = getBundle().getInt("message_id", -1)
        playCourse = getBundle().getBoolean("play_course", false)
        isPlay = getBundle().getBoolean("isPlay", false)
        if (Constants.userInfo != null) {
            user = Constants.userInfo
        }
        initParam()
        setPlayViews()
        // Plays at once when a chapter is already chosen at this point.
        if (chapter != null) {
            isFromButtery = true
            startPlay()
        }
        setReceiver()

        setListener()
        EventBus.getDefault().register(this)
        // Disabled until onResume enables it again. The event-2006 rules can also disable it.
        iv_live_video_play.setEnabled(false)
    }

    /**
     * Listens for connectivity and Wi-Fi changes. The receiver reports them back through this
     * activity's onWifiConnect, onMobileConnect and onNoNet.
     */
    private fun setReceiver() {
        netWorkChangReceiver = NetWorkChangeReceiver()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)

        registerReceiver(netWorkChangReceiver, filter)
        netWorkChangReceiver.setNetStatusInterface(this)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onWifiConnect() {
        resendPendingDuration()
        if (isPlayed) {
            if (!mVodPlayer.isPlaying()) {
                BaseUtil.showToast("当前为WIFI播放环境")
                startPlay()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onMobileConnect() {
        resendPendingDuration()
        if (isPlayed) {
            if (mVodPlayer.isPlaying()) {
                mVodPlayer.pause()
                isPlaying = false
                setPlayState(false)
                showConfirmDialog()
            }
        }
    }

    /**
     * 初始化参数
     */
    private fun initParam() {
        // Bottom cancel button of the share dialog is hidden; the dialog's content is filled in
        // only when the share button is tapped.
        shareDialog = ShareDialog(this)
        shareDialog?.setAttributes()
        shareDialog?.setCancelBottomVisible(false)
    }

    /**
     * 课程详情
     * @param isFirst Boolean 是否是初次请求
     */
    private fun requestCourseDetail(isFirst: Boolean) {
        // A new HttpUtils replaces the field on each request. updateDuration uses the same field.
        httpUtils = HttpUtils()
        val courseQuery = JSONObject()
        courseQuery.put("courseId", courseId)
        courseQuery.put("web", "1")
        val url = Api.BASE_URL + "/api/Course/NewCourseDetails"
        val packet = JSONObject()
        packet.put("n", "NewCourseDetails")
        // Session id comes from PacketUtil, so requests sent before a session exists carry
        // whatever value it holds.
        packet.put("s", PacketUtil.session_id)
        packet.put("q", courseQuery)
        val json = packet.toString()
        println("课程详情参数:" + courseQuery)
        httpUtils?.postJson(url, json, object : HttpUtils.HttpCallback {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onSuccess(data: String) {
                println("课程详情返回值：" + data)
                // Overwrites mCourse before refreshView runs. The play and share paths read
                // mCourse, so they see the newest course.
                mCourse = Gson().fromJson(data, Kechengxiangqin::class.java)
                refreshView(mCourse!!, isFirst)
            }

            override fun onFinsh() {
                // Also dismisses the progress dialog that the pay and attention requests show.
                progressDialogDismiss()
            }

            override fun onError(msg: String) {
                BaseUtil.showToast(msg)

            }

            override fun onStart() {

            }
        })
    }


    /**
     * Loads the current user with id 0 and publishes it globally. It also sets AIIConstant.USER_ID
     * and moves the file cache to the directory PacketUtil derives for that user. The activity's
     * own user field is not updated here.
     */
    private fun requestUserDetails() {
        val query = UserDetailsRequestQuery()
        query.setDir("Cis")
        query.id = 0L

        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                LogUtil.e("ailibin", "free:requestUserDetails--onSuccess ")
                val userInfo = response?.userInfo
                Constants.userInfo = userInfo
                // A response without userInfo throws here inside the success callback.
                AIIConstant.USER_ID = userInfo!!.id
                AiiFileCache.changeDir(PacketUtil.getCacheDir(this@CourseDetailActivity))
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }
        })
    }

    /**
     * Events of this type act only when their tag is KEY_PAY_SUCCESS. The course is reloaded so
     * buy statuses refresh, and any pay or VIP dialog is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: Event.OnPaySuccessEvent) {
        if (event.tag == Constants.KEY_PAY_SUCCESS) {
            isBuy = 1
            requestCourseDetail(false)
            dismissAllDialog()
        }
    }

    /**
     * postEvent after requestAttention sends this event; a matching tag reloads the course so the
     * attention state shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: Event.OnAttentionEvent) {
        if (Constants.KEY_ATTENTION == event.tag) {
            requestCourseDetail(false)
        }
    }

    /**
     * 刷新view
     * @param course Kechengxiangqin 课程数据
     * @param isFirst Boolean 是否是第一次请求
     */
    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun refreshView(course: Kechengxiangqin?, isFirst: Boolean) {
        course?.let {
            setTeacherInfoView(it)
            setChildFragment(isFirst, it)
            setChapterBuyStatus()
            return
        }

    }


    /**
     * 设置老师信息
     * @param course Kechengxiangqin 课程数据
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun setTeacherInfoView(course: Kechengxiangqin?) {
        // Course cover from wimagePath is loaded as the background of the video area. Both course
        // and data are unwrapped with !!.
        GlideImgManager.loadImgToBackground(this, course!!.data!!.wimagePath, rl_video)

    }

    /**
     *  @param  isFirst  Boolean 是否是第一次请求
     *  @param  course Kechengxiangqin 课程数据
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setChildFragment(isFirst: Boolean, course: Kechengxiangqin) {

        if (isFirst) {
            mPagerAdapter = SimpleFragmentPagerAdapter(supportFragmentManager, this)
            mPagerAdapter.addFragment(CourseDetailsSynopsisFragment.newInstance(course), "详情")
            courseCatalogFragment = CourseCatalogFragment.newInstance(course)
            mPagerAdapter.addFragment(courseCatalogFragment, "目录")
            courseCommentFragment = CourseCommentFragment.newInstance(course)
            mPagerAdapter.addFragment(courseCommentFragment, "评论")
            courseDetailViewPager.setAdapter(mPagerAdapter)
            // Opens on index 1, the catalog page.
            courseDetailViewPager.setCurrentItem(1)
            courseDetailViewPager.setNestedpParent(courseDetailViewPager.getParent() as ViewGroup)
            tablayout.setupWithViewPager(courseDetailViewPager)
            tablayout.setTabMode(1)
            courseCatalogFragment?.setOnPlayListener(this)
            courseCatalogFragment?.setOnPayListener(this)
            // continuePlay reaches onPlay, which sets playAdvertisement to true. Clearing it right
            // after means later events and the controller treat what plays as chapter content, not
            // a title clip.
            if (isPlay) {
                continuePlay()
                playAdvertisement = false
            }

        }
        courseDetailViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * 设置每章购买状态
     */
    private fun setChapterBuyStatus() {
        if (chapter != null) {
            if (chapters.size > lastPlayIndex) {
                chapter = chapters[lastPlayIndex]
                val buyStatus = chapter!!.buyStatus
                if (Integer.parseInt(buyStatus) == 1) {
                    tv_hint_try_three_minute.visibility = View.GONE
                }
            }

        }

    }

    /**
     * 点击目录的回调
     *  @param chapter  MuluChapter 章节数据
     *  @param position Int 章节的position
     *  @param posit Int 课程的position
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onPlay(chapter: MuluChapter, position: Int, posit: Int) {
        playOver = false
        iv_video_play.visibility = View.GONE
        // Rearms the title clip so it plays before the chosen entry.
        playAdvertisement = true
        this.chapter = chapter
        if (lastPlayIndex != position || lastlayindex != posit) {
            resetAllStatus()
        }
        resetAllStatus()
        // resetAllStatus has just set isAudio to false, so a catalog tap takes vedio_link here.
        url = if (isAudio) {
            chapter.data!![position].redio_link
        } else {
            chapter.data!![position].vedio_link
        }
        refreshPlayView(position)
        lastPlayIndex = position
        lastlayindex = posit

    }


    /**
     * Index in chapter.data of the entry played last, and -1 before any play. The audio/video
     * switch and event 2004 use it to find the current and next entries.
     */
    private var lastPlayIndex = -1
    /**
     * posit value recorded with the last play; setVisibleOrGoneView compares it with
     * PacketUtil.posit.
     */
    private var lastlayindex = -1

    /**
     * 继续播放
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun continuePlay() {
        stopAudioServer()
        val gson = Gson()
        chapter = gson.fromJson(gson.toJson(audioEntity), MuluChapter::class.java)
        onPlay(chapter!!, 0, PacketUtil.posit)
        Constants.AUDIO_PLAYING = true
    }

    /**
     * 关闭听书服务
     */
    private fun stopAudioServer() {
        if (ServerUtils.isServiceRunning(this, "com.gartenix.letar.service.MediaPlayerService")) {
            stopService(Intent(this, MediaPlayerService::class.java))
        }
    }

    /**
     * 重置状态
     */
    private fun resetAllStatus() {
        isAudio = false
        isPlayed = false
        isPlaying = false
        isSwitch = false
        if (!isAudio) {
            ibtn_switch_audio.setImageResource(R.drawable.common_btn_audio)
        } else {
            ibtn_switch_audio.setImageResource(R.drawable.image_video)
        }
    }

    /**
     * Called by the catalog fragment when a chapter is paid for; it reloads the course so buy
     * statuses refresh.
     */
    override fun onPay(chapter: MuluChapter) {
        requestCourseDetail(false)
    }


    /**
     *刷新播放界面
     * @param index  Int 课程的index
     *
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun refreshPlayView(index: Int) {
        if (chapter != null) {
            // Constants.userInfo is null before requestUserDetails succeeds, and then the VIP
            // branch is skipped.
            val b = Constants.userInfo != null
            val user: UserInfo? = if (b) Constants.userInfo else null
            val courseType = mCourse!!.data!!.courseType
            if (Integer.parseInt(courseType) == 4) {//收费课程
                if (b && user!!.vipStatus != null && user.vipStatus == 1) {//是否开通VIP
                    setVisibleOrGoneView(index)

                } else if (Integer.parseInt(chapter!!.is_try) == 1 || Integer.parseInt(chapter!!.is_try) == 3//可试看
                        || chapter!!.price == "0.00"//章节免费
                        || Integer.parseInt(chapter!!.buyStatus) == 1) {//已购买
                    setVisibleOrGoneView(index)
                } else {
                    startPlay()
                }
            } else {
                if (Integer.parseInt(chapter!!.is_try) == 1 || Integer.parseInt(chapter!!.is_try) == 3//可试看
                        || Integer.parseInt(mCourse!!.data!!.courseType) == 1) {//免费课程
                    setVisibleOrGoneView(index)
                } else if (Integer.parseInt(chapter!!.buyStatus) == 1) {//是否购买
                    setVisibleOrGoneView(index)
                } else {
                    startPlay()
                }

            }
        }


    }

    /**
     * Stays true until VipScanSubmit succeeds, so the count is sent once per activity instance. A
     * failed send is retried on the next new entry.
     */
    private var isFirstLook: Boolean = true

    /**
     * Sends the course id under the VipScanSubmit namespace. On success it clears isFirstLook and
     * posts the VIP-look event; service errors are ignored.
     */
    private fun requestVipScanNumber() {
        val query = CommonListRequestQuery()
        query.setNamespace("VipScanSubmit")
        query.setDir("Course")

        query.courseId = mCourse!!.data!!.courseId.toLong()

        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this@CourseDetailActivity, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                isFirstLook = false
                postVipLookEvent()
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
            }
        })
    }

    /**
     * Tells subscribers that the VIP view count changed, and includes which page opened this
     * screen.
     */
    private fun postVipLookEvent() {
        val event = Event.OnVipLookChangeEvent()
        event.tag = Constants.KEY_VIP_LOOK
        event.isFromPage = isFromPage
        EventBus.getDefault().post(event)
    }

    /**
     * 设置可见或者隐藏
     * @param index Int 播放的index
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setVisibleOrGoneView(index: Int) {
        ll_bottom_operation.visibility = View.VISIBLE
        if (lastPlayIndex != index || lastlayindex != PacketUtil.posit) {
            startPlay()
            if (isFirstLook) {
                requestVipScanNumber()
            }
        }
        setChapterTopView()
    }

    private fun setChapterTopView() {
    }

    private fun goneView() {
        ll_bottom_operation.visibility = View.GONE
        ibtn_switch_audio.visibility = View.GONE

        if (iv_video_play.getVisibility() == View.GONE) {
            iv_video_play.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Limits the given input to 400 characters through EditTextCharLimitUtil.
     */
    private fun setTextLimitWatchListener(etInputContent: EditText) {
        val limitUtil = EditTextCharLimitUtil(this, etInputContent, 400, "")
        limitUtil.init()
    }

    /**
     * 设置播放视图
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setPlayViews() {
        mVodPlayer = TXVodPlayer(this)
        mVodPlayer.setPlayerView(video_view)
        mVodPlayer.setRenderMode(0)
        setPlayListener()
        setPlayState(isPlaying)
        if (isLive) {
            if (!NetUtils.isNetworkConnected(this)) {
                toast(this, "请确认网络是否连接")
            } else if (NetUtils.getNetype(this) == 3
                    || NetUtils.getNetype(this) == 2) {
                showConfirmDialog()
            } else {//wifi下直接播放
                if (TextUtils.isEmpty(this.url)) {
                    toast(this, "播放的链接不存在")
                    loading.visibility = View.GONE
                } else {
                    loading.visibility = View.VISIBLE
                    startPlay()
                }
            }
        }
        // Shows the play controls only while nothing plays.
        if (isPlaying) {
            iv_live_video_play.visibility = View.INVISIBLE
            rl_live_video_control.visibility = View.GONE
            iv_live_video_play1.visibility = View.INVISIBLE
        } else {
            iv_live_video_play.visibility = View.VISIBLE
            rl_live_video_control.visibility = View.VISIBLE
            iv_live_video_play1.visibility = View.GONE
        }
        setTextSizeAndMargin()
    }

    /**
     * 设置字体的大小和margin
     */
    private fun setTextSizeAndMargin() {
        val width = ScreenUtils.dip2px(this, 5f)
        val width2 = ScreenUtils.dip2px(this, 3f)
        val width3 = ScreenUtils.dip2px(this, 8f)
        val progressLayoutParams = tv_progress_time.getLayoutParams() as LinearLayout.LayoutParams
        val totalLayoutParams = tv_total_time.getLayoutParams() as LinearLayout.LayoutParams
        if (rotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            progressLayoutParams.setMargins(width2, 0, width2, 0)
            totalLayoutParams.setMargins(width2, 0, width, 0)
            tv_progress_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            tv_total_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        } else {
            progressLayoutParams.setMargins(width, 0, width, 0)
            totalLayoutParams.setMargins(width2, 0, width3, 0)
            tv_progress_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv_total_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        tv_progress_time.setLayoutParams(progressLayoutParams)
        tv_total_time.setLayoutParams(totalLayoutParams)
    }

    /**
     * 显示和BUtton的一些监听
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setPlayListener() {
        ibtn_go_back_for_course_details.setOnClickListener { onBackPressed() }
        ibtn_share_icon_for_course_details.setOnClickListener {
            val share = mCourse!!.data!!.share
            val absoluteImagePath = ImagePathUtil.getAbsoluteImagePath(share?.url)
            val title = share?.title
            val content = share?.teacher_abstract
            val url = ImagePathUtil.getAbsoluteImagePath(share?.wimagePath)
            shareDialog?.setAttributes()
            shareDialog?.setShareContent(absoluteImagePath, title, content, url)
            shareDialog?.show()
        }
        setVideoInfoListener()

        // Both play buttons behave the same way: pause while playing, otherwise call startPlay,
        // which resumes or starts depending on isPlayed.
        iv_live_video_play1.setOnClickListener {
            if (isPlaying) {
                mVodPlayer.pause()
                isPlaying = false
                setPlayState(isPlaying)
            } else {
                startPlay()
            }
        }

        iv_live_video_play.setOnClickListener {
            if (isPlaying) {
                mVodPlayer.pause()
                isPlaying = false
                setPlayState(isPlaying)
            } else {
                startPlay()
            }
        }

        // To audio: the position is taken from the seekbar, for example 40% of 250 gives 100. The
        // video then stops, and StartPlayAudio saves the position and starts MediaPlayerService.
        // To video: url is set and isPlayed is false, so startPlay restarts the link and, with
        // isSwitch set, seeks to the chapter's progress.
        ibtn_switch_audio.setOnClickListener {
            isPlayed = false
            isSwitch = true
            if (!isAudio) {
                ibtn_switch_audio.setImageResource(R.drawable.image_video)
                playProgress = seekbar_live_video.progress * mVodPlayer.getDuration() / 100
                mVodPlayer.stopPlay(true)
                StartPlayAudio(true)
                isAudio = true

            } else {
                ibtn_switch_audio.setImageResource(R.drawable.common_btn_audio)
                // Switching back to video uses the entry last played.
                url = chapter!!.data!![lastPlayIndex].vedio_link
                startPlay()
                isAudio = false

            }

        }
        // Toggles between fullscreen landscape and portrait.
        iv_live_video_fullscreen.setOnClickListener { switchScreenRotation() }

        // Consumes every touch on the video view. Only a touch-down records the time and toggles
        // the controls.
        video_view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchTime = System.currentTimeMillis()
                showOrHideController()
            }
            true
        }

        seekbar_live_video.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    isSwitch = false
                    seekbar.setEnabled(true)
                    val duration = mVodPlayer.getDuration() * seekbar.getProgress()
                    val delSecond = duration / 100
                    LogUtil.e("ailibin", "value: " + delSecond)
                    playProgress = seekbar_live_video.progress * mVodPlayer.getDuration() / 100
                    if (Integer.parseInt(chapter!!.is_try) == 3) {
                        tv_hint_try_three_minute.visibility = View.VISIBLE
                        if (delSecond >= 180) {
                            if (rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                switchToPortrait()
                            }
                            // Disables the seekbar and resets the chapter progress, so a later
                            // start begins from 0.
                            seekbar.setEnabled(false)
                            mVodPlayer.stopPlay(true)
                            isPlaying = false
                            isPlayed = false
                            setPlayState(isPlaying)
                            chapter?.setProgress(0f)
                            loading.visibility = View.GONE

                            // courseType 4 gets the VIP dialog and 2 the pay dialog; other types
                            // get no dialog.
                            if (Integer.parseInt(mCourse!!.data!!.courseType) == 4) {//收费课程
                                showVipWatchDialog(chapter!!)
                            } else if (Integer.parseInt(mCourse!!.data!!.courseType) == 2) {
                                showPayWatchDialog(chapter!!)
                            }
                        } else {
                            seekbar.setEnabled(true)

                            tv_hint_try_three_minute.visibility = View.GONE
                            mVodPlayer.seek(delSecond.toFloat())
                        }
                    } else {
                        seekbar.setEnabled(true)
                        tv_hint_try_three_minute.visibility = View.GONE
                        mVodPlayer.seek(delSecond.toFloat())
                    }
                    // Turns the cover view to the transparent_10 color after a user seek.
                    iv_surface_view.setBackgroundColor(resources.getColor(R.color.transparent_10))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

    }
    /**
     * True while the title clip is due or playing. onPlay sets it and event 2006 clears it when
     * the clip finishes. It gates the top controls, audio saving, play-time reporting and the
     * saved AudioEntity.
     */
    private var playAdvertisement = true

    /**
     * Hides a visible bottom bar with an exit animation and sets it GONE only when the animation
     * ends. A hidden bar is made visible first, and any running animation is cleared before the
     * enter animation starts. The top bar follows the same rule, but only when no title clip is
     * playing.
     */
    private fun showOrHideController() {
        if (ll_bottom_operation.getVisibility() == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_bottom)
            animation.setAnimationListener(object : AnimationImp() {
                override fun onAnimationEnd(animation: Animation) {
                    super.onAnimationEnd(animation)
                    ll_bottom_operation.setVisibility(View.GONE)
                }
            })
            ll_bottom_operation.startAnimation(animation)
        } else {
            ll_bottom_operation.setVisibility(View.VISIBLE)
            ll_bottom_operation.clearAnimation()
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_bottom)
            ll_bottom_operation.startAnimation(animation)
        }
        if (!playAdvertisement) {
            if (ll_live_video_control_top.getVisibility() == View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_top)
                animation.setAnimationListener(object : AnimationImp() {
                    override fun onAnimationEnd(animation: Animation) {
                        super.onAnimationEnd(animation)
                        ll_live_video_control_top.setVisibility(View.GONE)
                    }
                })

                ll_live_video_control_top.startAnimation(animation)

            } else {
                ll_live_video_control_top.setVisibility(View.VISIBLE)

                ll_live_video_control_top.clearAnimation()
                val animation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_top)

                ll_live_video_control_top.startAnimation(animation)

            }
        }
    }

    /**
     * No-op listener base, so callers override only onAnimationEnd.
     */
    private open inner class AnimationImp : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    /**
     * 课程视频的监听
     */
    private fun setVideoInfoListener() {
        mVodPlayer.setVodListener(object : ITXVodPlayListener {

            @SuppressLint("SetTextI18n")
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {

                when (event) {
                    // 2001 only shows a toast.
                    2001 -> toast(this@CourseDetailActivity, "已经连接上服务器")
                    -2301 -> {
                        isPlaying = false
                        setPlayState(isPlaying)
                    }
                    -2303 -> {
                        BaseUtil.showToast("播放失败")
                        isPlaying = false
                        setPlayState(isPlaying)
                    }
                    // Resets the play flags and shows the cover. If the title clip just finished,
                    // the chapter is gated. Because isPlayed was just cleared, startPlay then
                    // starts the chapter link itself. Otherwise the chapter's progress is reported
                    // and the clip is rearmed. Both paths then save the position, broadcast
                    // AUDIO_PLAY_STOP and set playOver.
                    2006 -> {
                        iv_surface_view.setVisibility(View.VISIBLE)
                        iv_video_play.setVisibility(View.GONE)
                        isPlaying = false
                        isPlayed = false
                        setPlayState(isPlaying)
                        if (playAdvertisement) {
                            playAdvertisement = false
                            // courseType 4 plays for VIP users or for chapters that are try 1/3,
                            // priced "0.00" or bought. Anyone else gets the controls disabled and
                            // VIP dialog type 1.
                            if (Integer.parseInt(mCourse!!.data!!.courseType) == 4) {//收费课程
                                    if (user?.vipStatus == 1) {//是否开通VIP
                                        startPlay()
                                        iv_video_play.isEnabled = true
                                        iv_live_video_play.isEnabled = true
                                        iv_live_video_play1.isEnabled = true
                                    } else if (Integer.parseInt(chapter!!.is_try) == 1 || Integer.parseInt(chapter!!.is_try) == 3//可试看
                                            || chapter!!.price == "0.00"//章节免费
                                            || Integer.parseInt(chapter!!.buyStatus) == 1) {//已购买
                                        startPlay()
                                        iv_video_play.isEnabled = true
                                        iv_live_video_play.isEnabled = true
                                        iv_live_video_play1.isEnabled = true
                                    } else {
                                        iv_video_play.isEnabled = false
                                        iv_live_video_play.isEnabled = false
                                        iv_live_video_play1.isEnabled = false
                                        showVIPdialog(1)
                                    }

                            } else {
                                // Other types play when the chapter is try 1/3 or bought. Unbought
                                // chapters of types other than 1 get dialog type 2. Type 1 plays
                                // for everyone.
                                if (Integer.parseInt(chapter!!.is_try) == 1 || Integer.parseInt(chapter!!.is_try) == 3//可试看
                                        || Integer.parseInt(chapter!!.buyStatus) == 1) {//是否购买
                                    startPlay()
                                    iv_video_play.isEnabled = true
                                    iv_live_video_play.isEnabled = true
                                    iv_live_video_play1.isEnabled = true
                                }else if(Integer.parseInt(mCourse!!.data!!.courseType) != 1) {
                                    showVIPdialog(2)
                                    iv_video_play.isEnabled = false
                                    iv_live_video_play.isEnabled = false
                                    iv_live_video_play1.isEnabled = false
                                } else {
                                    startPlay()
                                    iv_video_play.isEnabled = true
                                    iv_live_video_play.isEnabled = true
                                    iv_live_video_play1.isEnabled = true
                                }
                            }
                        }else{
                            // Sends the id and total as strings, so a null chapter sends the text
                            // "null". A failure is kept for resendPendingDuration.
                            updateDuration(chapter?.id.toString(), chapter?.totalProgress.toString())
                            playAdvertisement = true
                            val position = lastPlayIndex
                            val datas = courseCatalogFragment?.datas
                            val lastIndex = datas!!.size - 1
                        }
                        val intent = Intent()
                        intent.setAction(AIIConstant.AUDIO_PLAY_STOP)
                        // Position taken from the seekbar as percent × duration ÷ 100.
                        // StartPlayAudio(false) stores it but does not start the service, and only
                        // when playAdvertisement is false at that point: after a title clip it
                        // saves, after a chapter it does not.
                        playProgress = seekbar_live_video.progress * mVodPlayer.getDuration() / 100

                        Constants.AUDIO_PLAYING = false


                        playOver = true
                        StartPlayAudio(false)
                        sendBroadcast(intent)
                    }
                    // Copies progress and duration into the chapter. For is_try 3, the same 180
                    // limit used by the seekbar stops playback and shows the matching dialog. The
                    // bar position is progress × 100 ÷ duration in integers; for example, 45 of
                    // 300 gives 15. A zero duration sets 0 and so avoids dividing by zero.
                    2005 -> {
                        param?.let {
                            val progress = it.getInt("EVT_PLAY_PROGRESS")
                            chapter?.setProgress(progress.toFloat())
                            val duration = it.getInt("EVT_PLAY_DURATION")
                            chapter?.setTotalProgress(duration.toFloat())
                            val totalTimeStr = TimeFormatUtil.formatTime(duration)

                            seekbar_live_video.setEnabled(true)
                            if (Integer.parseInt(chapter!!.is_try) == 3) {
                                tv_hint_try_three_minute.visibility = View.VISIBLE
                                if (progress >= 180) {
                                    if (rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                        switchToPortrait()
                                    }
                                    seekbar_live_video.setEnabled(false)
                                    mVodPlayer.stopPlay(true)
                                    isPlaying = false
                                    isPlayed = false
                                    setPlayState(isPlaying)
                                    chapter?.setProgress(0f)
                                    if (Integer.parseInt(mCourse!!.data!!.courseType) == 4) {//收费课程
                                        showVipWatchDialog(chapter!!)
                                    } else if (Integer.parseInt(mCourse!!.data!!.courseType) == 2) {
                                        showPayWatchDialog(chapter!!)
                                    }
                                }
                            }
                            tv_total_time.text = totalTimeStr
                            if (duration != 0) {
                                val seekProgress = progress * 100 / duration
                                val playTimeStr = TimeFormatUtil.formatTime(progress)
                                tv_progress_time.text = playTimeStr
                                seekbar_live_video.progress = seekProgress
                            } else {
                                seekbar_live_video.progress = 0
                            }
                        }
                    }
                    // Shows the loading view. During an audio/video switch it also shows the text
                    // naming the target mode.
                    2007 -> {
                        loading.visibility = View.VISIBLE
                        if (isSwitch) {
                            tvSwitchText.visibility = View.VISIBLE
                            if (isAudio) {
                                tvSwitchText.setTextColor(ContextCompat.getColor(this@CourseDetailActivity, R.color.colorPrimary))
                                tvSwitchText.setText("正在切换至音频...")
                            } else {
                                tvSwitchText.setTextColor(ContextCompat.getColor(this@CourseDetailActivity, R.color.colorPrimary))
                                tvSwitchText.setText("正在切换至视频...")
                            }

                        }
                    }
                    // Hides loading. During a switch, a chapter whose progress equals its total
                    // counts as finished: the next catalog entry is played through onPlay when one
                    // exists after lastPlayIndex. A toast then names the mode just reached.
                    2004 -> {
                        loading.visibility = View.GONE
                        if (isSwitch) {
                            tvSwitchText.visibility = View.GONE
                            val courseDuration: Float? = chapter?.progress
                            if (courseDuration == chapter?.totalProgress) {
                                isPlaying = false
                                val playIndex = lastPlayIndex

                                setPlayState(isPlaying)
                                Constants.AUDIO_PLAYING = false
                                playProgress = seekbar_live_video.progress * mVodPlayer.getDuration() / 100
                                audioEntity?.Progress = playProgress
                                val nextDatas = courseCatalogFragment?.datas
                                if (nextDatas != null && lastPlayIndex + 1 < nextDatas.size) {
                                    onPlay(nextDatas.get(lastPlayIndex + 1), lastPlayIndex + 1, PacketUtil.posit)
                                }
                            }
                            if (isAudio) {
                                BaseUtil.showToast("已切换至音频")
                            } else {
                                BaseUtil.showToast("已切换至视频")
                            }
                        }

                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

            }
        })
        mVodPlayer.snapshot(TXLivePlayer.ITXSnapshotListener { bitmap ->
            LogUtil.e("ailibin", "PLAY_EVT_RCV_FRAME")
        })
    }

    /**
     * Set when event 2006 is handled and cleared by onPlay.
     */
    private var playOver = false
    /**
     * Lays out the player's status bundle as three rows of fixed-width columns. CPU_USAGE and
     * SERVER_IP are unwrapped with !!, so a bundle without them throws.
     */
    protected fun getNetStatusString(status: Bundle): String {
        return String.format("%-14s %-14s %-12s\n%-8s %-8s %-8s %-8s\n%-14s %-14s\n%-14s %-14s",
                "CPU:" + status.getString("CPU_USAGE")!!,
                "RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT"),
                "SPD:" + status.getInt("NET_SPEED") + "Kbps",
                "JIT:" + status.getInt("NET_JITTER"),
                "FPS:" + status.getInt("VIDEO_FPS"),
                "GOP:" + status.getInt("VIDEO_GOP") + "s",
                "ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",
                "QUE:" + status.getInt("CODEC_CACHE") + "|" + status.getInt("CACHE_SIZE") + "," + status.getInt("VIDEO_CACHE_SIZE") + "," + status.getInt("V_DEC_CACHE_SIZE") + "|" + status.getInt("AV_RECV_INTERVAL") + "," + status.getInt("AV_PLAY_INTERVAL") + "," + String.format("%.1f", status.getFloat("AUDIO_PLAY_SPEED")),
                "VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps",
                "SVR:" + status.getString("SERVER_IP")!!)
    }

    /**
     * Changes only the icons; the player is driven elsewhere.
     */
    private fun setPlayState(isPlaying: Boolean) {
        if (isPlaying) {
            iv_live_video_play.setImageResource(R.drawable.btn_pause)
            iv_live_video_play1.setImageResource(R.drawable.btn_pause)
        } else {
            iv_live_video_play.setImageResource(R.drawable.btn_play)
            iv_live_video_play1.setImageResource(R.drawable.icon_video_play)
        }
    }

    /**
     * 是否确认播放的dialog
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun showConfirmDialog() {
        val commonDialog = CommonDialog(this)
        commonDialog.setTitle("确认播放")
        commonDialog.setContent("是否使用流量播放?")
        commonDialog.show()
        commonDialog.setOnConfirmClickListener(View.OnClickListener {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss()
            }
            // 开始播放
            startPlay()
        })
    }

    /**
     * 开启播放
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun startPlay() {
        try {
            stopAudioServer()
            loading.visibility = View.VISIBLE
            LogUtil.e("ailibin", "url:" + url)
            // Also rejects the text "null", which a missing link can turn into after string
            // conversion.
            if (TextUtils.isEmpty(url) || url == "null") {
                BaseUtil.showToast("播放链接不存在")
                loading.visibility = View.GONE
            } else {
                if (isPlay) {
                    mVodPlayer.startPlay(url)
                    mVodPlayer.seek(audioEntity?.Progress!!.toFloat() + 3)
                    isPlay = false
                } else {
                    advertisementUrl = mCourse!!.data!!.titles_url
                    // Plays the title clip instead of the chapter while it is due; event 2006
                    // later starts the chapter.
                    if (playAdvertisement && !TextUtils.isEmpty(advertisementUrl)) {
                        mVodPlayer.startPlay(advertisementUrl)

                    } else if (!isPlayed) {
                        mVodPlayer.startPlay(url)
                        // Only a switch back from audio seeks to the chapter's saved progress. A
                        // normal start hides the switching text.
                        if (isSwitch) {
                            val value = chapter?.progress
                            mVodPlayer.seek(value!!)
                        } else {
                            tvSwitchText.visibility = View.GONE
                        }
                        isPlayed = true
                    } else {
                        mVodPlayer.resume()
                        // While the global audio flag is set, the resumed player seeks to the
                        // saved audio progress.
                        if (Constants.AUDIO_PLAYING) {
                            val playProgress = audioEntity?.progress
                            mVodPlayer.seek(playProgress!!)
                        }
                    }
                    setViewVisible()

                }
            }
            isPlaying = true
            setPlayState(isPlaying)
            Constants.AUDIO_PLAYING = true
            // Hides the cover once the chapter link has been started.
            if (isPlayed) {
                iv_surface_view.visibility = View.GONE
            }

            // The entry at PacketUtil.posit is checked for a non-empty link. When no clip is due,
            // the chapter is copied into an AudioEntity with courseId and saved under "audio".
            // init, continuePlay and StartPlayAudio read that record back.
            val audioUrl = chapter!!.data!![PacketUtil.posit].vedio_link

            if (audioUrl!!.length > 0 && !playAdvertisement) {
                val gson = Gson()
                audioEntity = gson.fromJson(gson.toJson(chapter), AudioEntity::class.java)
                audioEntity?.courseId = courseId!!
                SharedPreferencesUtils.saveObject(this, "audio", audioEntity)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 切换横屏全屏
     */
    private fun switchScreenRotation() {
        if (!isFullScreen && (rotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || rotation == 3)) {
            mVideoViewLayoutParams = rl_video.getLayoutParams()
            isFullScreen = true
            Utils.hideKeyboard(this@CourseDetailActivity)
            rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mVodPlayer.setRenderMode(1)
            if (isLive) {
                iv_live_video_fullscreen.visibility = View.INVISIBLE
            } else {
                iv_live_video_fullscreen.visibility = View.GONE
            }
            tv_progress_time.visibility = View.VISIBLE
            tv_total_time.visibility = View.VISIBLE
            Utils.switchFullScreen(window, true)
            ibtn_go_back_for_course_details.visibility = View.GONE
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            rl_video.setLayoutParams(params)
        } else {
            switchToPortrait()
        }
        setTextSizeAndMargin()
    }

    /**
     * While a title clip plays, the report, switch and bottom controls are hidden. Otherwise they
     * are shown, and the bottom bar hides itself after 2000 ms through a Handler on the current
     * thread's looper.
     */
    private fun setViewVisible() {
        if (playAdvertisement && !TextUtils.isEmpty(advertisementUrl)) {
            ibtn_report_btn_for_live_details.visibility = View.GONE
            ibtn_switch_audio.visibility = View.GONE
            ll_bottom_operation.visibility = View.GONE
        } else {
            ibtn_share_icon_for_course_details.visibility = View.VISIBLE
            ibtn_switch_audio.visibility = View.VISIBLE
            ll_bottom_operation.visibility = View.VISIBLE
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    ll_bottom_operation.setVisibility(View.GONE)
                }
            }, 2000)
        }
    }

    /**
     * 切换竖屏的逻辑
     */
    private fun switchToPortrait() {
        mVodPlayer.setRenderMode(0)
        isFullScreen = false
        Utils.switchFullScreen(window, false)
        iv_live_video_fullscreen.visibility = View.VISIBLE
        rl_video.setLayoutParams(mVideoViewLayoutParams)
        rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        switchStatusMode(2)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val layoutParams = tempaView.getLayoutParams()
        layoutParams.height = 0
        tempaView.setLayoutParams(layoutParams)
        ibtn_go_back_for_course_details.visibility = View.VISIBLE
    }

    /**
     * 设置监听
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setListener() {
        ibtn_share_icon_for_course_details.setOnClickListener {
            if (rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                switchToPortrait()
            }
            if (mCourse?.data == null) return@setOnClickListener
            val share = mCourse!!.data!!.share
            val absoluteImagePath = ImagePathUtil.getAbsoluteImagePath(share?.url)
            val title = share?.title
            val content = share?.teacher_abstract
            val url = ImagePathUtil.getAbsoluteImagePath(share?.wimagePath)
            shareDialog?.setAttributes()
            shareDialog?.setShareContent(absoluteImagePath, title, content, url)
            shareDialog?.show()
        }
        iv_video_play.setOnClickListener { playCousr() }
    }

    /**
     * 播放
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun playCousr() {
        if (courseCatalogFragment == null) {
            return
        }
        if (courseCatalogFragment?.datas!!.isEmpty()) {
            return
        }
        if (courseCatalogFragment?.datas!!.isEmpty()) {
            return
        }
        onPlay(courseCatalogFragment!!.datas!![0], 0, PacketUtil.posit)
    }

    /**
     * 显示VIP购买对话框
     */
    private fun showVipWatchDialog(chapter: MuluChapter) {
        vipDialog = PlayOverDialog(this)
        vipDialog?.setAttributes()
        vipDialog?.show()
        vipDialog?.setOnJoinVipListener(object : PlayOverDialog.OnJoinVipListener {
            override fun onJoinClick() {
                if (vipDialog?.isShowing()!!) {
                    vipDialog?.dismiss()
                }
                switchToActivity(VipOpenActivity::class.java)
            }
        })

    }

    /**
     * 开通或显示付费对话框
     */
    private fun showPayWatchDialog(chapter: MuluChapter) {
        payWatchDialog = PlayNormalOverDialog(this)
        payWatchDialog?.setAttributes()
        payWatchDialog?.show()
        payWatchDialog?.setOnBuyListener(object : PlayNormalOverDialog.OnBuyListener {
            override fun onBuyChapterClick() {
                showPayDialog(6)
            }

            override fun onBuyCourseClick() {
                showPayDialog(2)
            }
        })
    }

    /**
     * 显示付费对话框
     */
    private fun showPayDialog(action: Int) {
        val bundle = Bundle()
        bundle.putSerializable("chapter", chapter)
        bundle.putString("courseId", courseId!!.toString())
        bundle.putString("price", if (action == 6) chapter?.price else courseCatalogFragment?.coursediscount)
        bundle.putString("section", if (action == 6) chapter?.name else mCourse?.data?.name)
        bundle.putString("id", chapter?.id)
        bundle.putInt("action", action)
        switchToActivity(PaymentActivity::class.java, bundle)
        payDialog = if (action == 6) {
            PayDialog(this, chapter, mCourse)
        } else {
            PayDialog(this, mCourse)
        }
        payDialog?.setAttributes()
        payDialog?.show()
        payDialog?.setPaymentListener(object : PayDialog.PaymentListener {
            override fun onBalanceClick() {
                requestPaySubmit(3, action)
            }

            override fun onWechatClick() {
                requestPaySubmit(2, action)
            }

            override fun onAlipayClick() {
                requestPaySubmit(1, action)
            }
        })
    }


    /**
     * In fullscreen, Back returns to portrait instead of closing the screen.
     */
    override fun onBackPressed() {
        if (isFullScreen) {
            switchScreenRotation()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        video_view.onPause()
    }

    /**
     * Reloads the course with isFirst true, which rebuilds the pager, and also the user. It
     * re-enables play buttons that init or the event-2006 rules disabled.
     */
    override fun onResume() {
        super.onResume()
        requestCourseDetail(true)
        requestUserDetails()
        iv_video_play.isEnabled = true
        iv_live_video_play.isEnabled = true
        iv_live_video_play1.isEnabled = true
    }

    /**
     * With no title clip due, the position is taken from the seekbar. If the player itself is
     * still playing, playback moves to MediaPlayerService. mVodPlayer.isPlaying() is the player's
     * own state and is not changed by resetAllStatus clearing the isPlaying field. The player is
     * stopped only after that check.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        resetAllStatus()
        unregisterReceiver(netWorkChangReceiver)
        if (!playAdvertisement) {
            // For example, seekbar 50 with duration 300 gives 150.
            playProgress = seekbar_live_video.progress.toFloat() * mVodPlayer.getDuration() / 100
            if (mVodPlayer.isPlaying() && !playAdvertisement) {
                StartPlayAudio(true)
            }
        }
        mVodPlayer.stopPlay(true)
        video_view.onDestroy()

    }

    /**
     * Acts only when a saved AudioEntity exists and no title clip is due. It writes playProgress
     * into the entity and saves it under "audio", and starts MediaPlayerService only when
     * playAudio is true.
     */
    private fun StartPlayAudio(playAudio: Boolean) {
        if (audioEntity != null) {
            if (!playAdvertisement) {
                audioEntity?.Progress = playProgress
                SharedPreferencesUtils.saveObject(this, "audio", audioEntity)
                if (playAudio) {
                    startService(Intent(this, MediaPlayerService::class.java))
                }
            }
        }

    }


    /**
     * Hands the chapter, url and course id to LiveUtils when a chapter is chosen.
     */
    private fun initLiveWindow() {
        if (chapter != null) {
            LiveUtils.getInstance().initLive(this, chapter, this.url, courseId!!)
        }
    }

    /**
     * 支付
     * @param payment Int 支付方式 1：支付宝，2：微信，3：余额
     */
    private fun requestPaySubmit(payment: Int, action: Int) {
        val query = PaySubmitRequestQuery()
        query.setDir("Oms")
        query.payType = 1
        query.payment = payment
        query.setAction(AIIAction.valueOf(action))
        query.isBalance = 2
        if (action == 2) {
            query.courseId = courseId
        } else if (action == 6) {
            query.section = java.lang.Long.parseLong(chapter!!.id)
        }
        if (action == 1) {
            query.payNum = 0
        }
        if (payment == 3) {
            progressDialogShow()
        }
        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                if (payment == 3) {
                    progressDialogDismiss()
                    requestCourseDetail(false)
                    postBuyStatusChangeEvent()
                    dismissAllDialog()
                }
            }

            // Closes the progress dialog on a service error for every payment method.
            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                progressDialogDismiss()
            }
        })
    }

    /**
     * Posts a tagged message-change event for subscribers.
     */
    private fun postMessageChangeEvent() {
        val event = Event.OnMessageChangeEvent()
        event.tag = Constants.KEY_FOR_MESSAGE_CHAGE
        EventBus.getDefault().post(event)
    }

    /**
     * 发送购买状态改变的通知
     */
    private fun postBuyStatusChangeEvent() {
        val event = Event.OnBuyStatusChangeEvent()
        event.tag = Constants.KEY_FOR_BUY_STATUS_CHAGE
        if (mCourse != null) {
            event.type = Integer.parseInt(mCourse!!.data!!.courseType)
        }
        EventBus.getDefault().post(event)
    }

    /**
     * 隐藏所有dialog
     */
    private fun dismissAllDialog() {
        if (payDialog != null && payDialog?.isShowing()!!) {
            payDialog?.dismiss()
        }
        if (vipDialog != null && vipDialog?.isShowing()!!) {
            vipDialog?.dismiss()
        }
        if (payWatchDialog != null && payWatchDialog?.isShowing()!!) {
            payWatchDialog?.dismiss()
        }
    }

    /**
     * 是否免费课程提示
     */
    private fun showFreeDialog() {
        val freeDialog = CommonDialog(this)
        freeDialog.setContent("是否立即报名此课程")
        freeDialog.setCancelText("取消")
        freeDialog.setCancelTextColor(resources.getColor(R.color.colorPrimary))
        freeDialog.setSureTextColor(resources.getColor(R.color.colorPrimary))
        freeDialog.setSureText("立即报名")
        freeDialog.show()
        freeDialog.setOnConfirmClickListener(View.OnClickListener {
            if (freeDialog.isShowing()) {
                freeDialog.dismiss()
            }
            requestPaySubmit(0)
        })
    }

    /**
     * 支付并且更新课程状态
     */
    private fun requestPaySubmit(type: Int) {
        val query = PaySubmitRequestQuery()
        query.setDir("Oms")
        query.payType = 1
        query.setAction(AIIAction.TWO)
        query.payment = 3
        query.courseId = courseId
        progressDialogShow()
        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                progressDialogDismiss()
                showSignUpDialog()
                requestCourseDetail(false)
                postBuyStatusChangeEvent()
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                progressDialogDismiss()
            }
        })
    }

    /**
     * 显示报名成功弹框
     */
    private fun showSignUpDialog() {
        val dialog = SignUpSuccessDialog(this)
        dialog.setAttributes()
        dialog.show()
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(Runnable {
            if (dialog.isShowing()) {
                dialog.dismiss()
            }
        }, 2000)
    }

    /**
     * @param action  关注类型 1:课程详情，2：老师详情
     * @param open  关注状态
     * @param type  请求类型
     */
    private fun requestAttention(action: Int, open: Int, type: Int) {
        val query = TurnSwitchRequestQuery()
        query.setDir("Base")
        query.setAction(AIIAction.valueOf(action))
        if (action == 1) {
            query.id = java.lang.Long.parseLong(mCourse!!.data!!.courseId)
        } else {
            query.id = java.lang.Long.parseLong(mCourse!!.data!!.teacher!!.id)
        }
        query.open = open
        progressDialogShow()
        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                progressDialogDismiss()
                postEvent(open)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                progressDialogDismiss()
            }
        })
    }

    /**
     * Carries the requested open value as isAttention.
     */
    fun postEvent(action: Int) {
        val event = Event.OnAttentionEvent()
        event.tag = Constants.KEY_ATTENTION
        event.isAttention = action
        EventBus.getDefault().post(event)
    }

    /**
     * Holds one failed play-time report as [chapterId, lastPlayTime]. A newer failure overwrites
     * an older one.
     */
    private var pendingDuration: Array<String>? = null

    /**
     * Clears the stored report before resending, so a failure can store it again for the next
     * network change.
     */
    private fun resendPendingDuration() {
        val pending = pendingDuration ?: return
        pendingDuration = null
        updateDuration(pending[0], pending[1])
    }

    /**
     * Posts chapter_id and last_play_time in the {n, s, q} packet. A response whose code is not
     * 200 keeps the report for retry; a body that cannot be parsed is only printed.
     */
    private fun updateDuration(chapterId: String, lastPlayTime: String) {
        val url = Api.BASE_URL + "/api/Course/updateDuration"
        val packet = JSONObject()
        try {
            packet.put("n", "updateDuration")
            packet.put("s", PacketUtil.session_id)
            val queryData = JSONObject()
            queryData.put("chapter_id", chapterId)
            queryData.put("last_play_time", lastPlayTime)
            packet.put("q", queryData)
            httpUtils?.postJson(url, packet.toString(), object : HttpUtils.HttpCallback {
                override fun onSuccess(data: String?) {
                    System.out.print("asdasdas" + data)
                    try {
                        val objectData = JSONObject(data)
                        val code = objectData.getString("code")
                        if (200 != Integer.parseInt(code)) {
                            pendingDuration = arrayOf(chapterId, lastPlayTime)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                override fun onFinsh() {

                }

                override fun onError(msg: String?) {
                    // A transport error keeps the update until the network next connects.
                    pendingDuration = arrayOf(chapterId, lastPlayTime)
                }

                override fun onStart() {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Catalog callback; it starts the first entry only when the screen was opened with play_course
     * true.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun noticePlayCourse() {
        if (playCourse) {
            playCousr()
        }
    }

    /**
     * Type 1 offers VIP and opens VipOpenActivity. Type 2 offers a chapter purchase and opens
     * PaymentActivity with action 6. Both buttons close the dialog first. Sizes are set before
     * show, listeners after.
     */
    private fun showVIPdialog(type: Int) {
        commonSelectorDialog = CommonSelectorDialog2(this)
        commonSelectorDialog!!.setAttributes()
        if (type == 1) {
            commonSelectorDialog!!.setTitle("开通VIP")
            commonSelectorDialog!!.setContent("还未开通VIP/未购买章节课程，开通/")
            commonSelectorDialog!!.setContent2("付费立即观看！")
            commonSelectorDialog!!.setBottomLeftText("取消")
            commonSelectorDialog!!.setBottomRightText("开通VIP")
        } else if (type == 2) {
            commonSelectorDialog!!.setTitle("付费课程")
            commonSelectorDialog!!.setContent("您还未购买该章节课程,选择章节课程购买")
            commonSelectorDialog!!.setContent2("付费立即观看！")
            commonSelectorDialog!!.setBottomLeftText("取消")
            commonSelectorDialog!!.setBottomRightText("购买")

        }
        commonSelectorDialog!!.setContentsezi(14f)
        commonSelectorDialog!!.setContent2sezi(14f)
        commonSelectorDialog!!.show()

        commonSelectorDialog!!.setOnNegativeListener(View.OnClickListener {

            if (commonSelectorDialog!!.isShowing()) {
                commonSelectorDialog!!.dismiss()
            }
        })
        commonSelectorDialog!!.setOnPositiveListener(View.OnClickListener {

            if (commonSelectorDialog!!.isShowing()) {
                commonSelectorDialog!!.dismiss()
            }
            if (type == 1) {
                val intent = Intent(this, VipOpenActivity::class.java)
                startActivity(intent)
            } else if (type == 2) {
                val bundle = Bundle()
                bundle.putString("price", chapter!!.price)
                bundle.putString("courseId", mCourse!!.data!!.courseId.toString())
                bundle.putString("section", chapter!!.name)
                bundle.putString("id", chapter!!.id)
                // Adds the entry id of chapter.data at PacketUtil.posit only when posit is not 0.
                if (PacketUtil.posit != 0) {
                    bundle.putString("section_id", chapter!!.data!![PacketUtil.posit].id)
                }
                bundle.putInt("action", 6)
                switchToActivity(PaymentActivity::class.java, bundle)
            }
        })
    }

    /**
     * No reaction when the network is lost; playback continues or fails on its own.
     */
    override fun onNoNet() {
    }

}
