/*
 * Starts the application process and holds its shared state. onCreate fills the companion fields
 * (request client, database manager, thread pool, app instance), sets the cache, video and audio
 * folders, restores the saved session id, and sets up the analytics, sharing, push and deep-link
 * SDKs; those fields can be used only after it has run. Push handling has two paths. Tapping a
 * notification reads targetId and type from the message extras and opens the matching screen. An
 * arriving message bumps a counter, starts MyService, refreshes the user details and builds the
 * notification. Activities registered through addInstance are finished together by exit, exitHome
 * or closeAllActivity.
 */
package com.gartenix.letar.base

import android.annotation.SuppressLint
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.support.annotation.RequiresApi
import android.support.multidex.MultiDex
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Log

import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.event.Event
import com.gartenix.letar.service.MyService
import com.gartenix.letar.shengdulianjie.MiddleActivity
import com.gartenix.letar.ui.MainActivity
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.mine.MyWalletActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.db.AIIDBManager
import com.gartenix.openapi.json.JSON
import com.gartenix.openapi.json.enums.CombinationType
import com.gartenix.openapi.net.AIIRequest
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.meituan.android.walle.WalleChannelReader
import com.microquation.linkedme.android.LinkedME
import com.tencent.rtmp.TXLiveBase
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus

class App : Application() {

    /**
     * Set in onCreate and read by the push callbacks; it is null until onCreate runs.
     */
    private var appContext: Context? = null

    /**
     * Counts messages passed to getNotification during this process's life; nothing here resets
     * it, and MyService gets the running total under "count_message".
     */
    private var count_message = 0

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that App.instance works for anything that onCreate calls later;
        // reading the lateinit app before this line throws.
        app = this
        appContext=applicationContext
        JSON.combinationType = CombinationType.NORMAL
        LogUtil.showLog = false

        cachedThreadPool = Executors.newCachedThreadPool()

        // Api.API is the letar.server system property plus "/api" when that property is set,
        // otherwise the default host plus "/api"; requestUserDetails sends through this client.
        aiiRequest = AIIRequest(this, Api.API)
        aiidbManager = AIIDBManager(this, "letar_db")
        // The folders below join sdCardPath directly to "file/", so they are proper paths only
        // when sdCardPath ends in a separator.
        var sdCardPath = AiiUtil.getSDCardPath()

        // For example, if sdCardPath is "/sdcard/" and the package is com.gartenix.letar, CACHE_DIR
        // becomes "/sdcard/file/com.gartenix.letar/cache".
        Constants.CACHE_DIR = sdCardPath + "file/" + packageName + "/cache"
        Constants.VIDEO_DIR = sdCardPath + "file/" + packageName + "/video"
        Constants.AUDIO_DIR = sdCardPath + "file/" + packageName + "/audio"
        TXLiveBase.setConsoleEnabled(true)//打印logcat

        TXLiveBase.setLogLevel(1)//设置SDK日志看等级
        WXUtils.initWX(this)

        PacketUtil.session_id = AiiUtil.getString(this, "sessonId")
        // An empty stored "sessonId" is turned into null, so an empty saved value leaves no
        // session id rather than an empty one.
        if (TextUtils.isEmpty(AiiUtil.getString(appContext, "sessonId"))){
            PacketUtil.session_id = null
        }
        BaseUtil.init(this)
        cachedThreadPool = Executors.newCachedThreadPool()
        // initUMShare calls UMConfigure.init, so it runs before initUMPush registers with
        // PushAgent.
        initUMShare()
        initUMPush()

        UMShareAPI.get(this)

        UMConfigure.setLogEnabled(false)
        // The second argument is the channel used when the package carries none; initUMShare gets
        // the same fallback through the elvis operator instead.
        val channel: String = WalleChannelReader.getChannel(applicationContext, "letar")
        MobclickAgent.startWithConfigure(MobclickAgent.UMAnalyticsConfig(this, resources.getString(R.string.umeng_key), channel))
        LinkedME.getInstance(this)
        LinkedME.getInstance().setImmediate(false)
        // Deep links from LinkedME are sent to MiddleActivity.
        LinkedME.getInstance().setHandleActivity(MiddleActivity::class.java.name)
    }


    @SuppressLint("NewApi")
    private fun initUMShare() {
        /* 设置微信 AppId、appSecret */
        PlatformConfig.setWeixin(getString(R.string.weixinId), getString(R.string.weixinSecret))
        //QQ和Qzone appid appkey
        PlatformConfig.setQQZone(getString(R.string.qq_id), getString(R.string.qq_key))
        //新浪微博appkey appsecret
        PlatformConfig.setSinaWeibo(getString(R.string.sina_id), getString(R.string.sina_key), Api.BASE_URL + "/weibo/callback.java")
        val channel: String = WalleChannelReader.getChannel(applicationContext) ?: "letar"
        var message_secret = getString(R.string.umeng_message_secret)
        // The message secret passed here comes from resources and is the same secret the push SDK
        // is set up with.
        UMConfigure.init(this, getString(R.string.umeng_key), channel, UMConfigure.DEVICE_TYPE_PHONE, message_secret)
        val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in the
        // secondary dex files loadable by the time onCreate runs.
        MultiDex.install(this)
    }

    private fun initUMPush() {
        val mPushAgent = PushAgent.getInstance(this)
        mPushAgent.register(object : IUmengRegisterCallback {

            override fun onSuccess(deviceToken: String) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogUtil.e("ailibin", "umegn_push is register seccuess deviceToken is " + deviceToken)
                // The token is saved under "deviceToken" in the same store that holds "sessonId".
                AiiUtil.putString(appContext, "deviceToken", deviceToken)
                if (TextUtils.isEmpty(AiiUtil.getString(appContext, "sessonId"))){
                    PacketUtil.session_id = null
                }

            }

            override fun onFailure(s: String, s1: String) {
                LogUtil.e("ailibin", "umeg push register fail $s    $s1")
            }
        })

        // Runs when the user taps a notification that carries a custom action.
        val messageHandler = object : UmengNotificationClickHandler() {
            override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                super.dealWithCustomAction(context, msg)
                LogUtil.e("ailibin", "extra: " + msg?.extra)
                var intent_ = Intent()
                intent_.action = "ymw.MY_SERVICE"
                intent_.setPackage(packageName)
                // Before any screen opens, the service bound to action "ymw.MY_SERVICE" in this
                // package is stopped.
                stopService(intent_)
                var map = msg?.extra
                // The -1 defaults stand for "not found"; with type still -1, the when below opens
                // nothing.
                var targetId = -1L
                var type = -1
                // A single try wraps the whole loop, so one bad number stops the parse of every
                // later entry. Example: if "targetId" = "abc" comes before "type" = "1", the
                // exception skips type, it stays -1, and no screen opens.
                try {
                    if (map != null) {
                        for (info in map.entries) {
                            Log.e("ailibin", "key= " + info.key + " and value= " + info.value)
                            if (info.key == "targetId") {
                                targetId = info.value.toLong()
                            } else if (info.key == "type") {
                                type = info.value.toInt()
                            }
                        }
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                // Type 1 opens the course with targetId as COURSE_ID, 2 opens the wallet, 3 opens
                // MainActivity on tab 3. Any other value does nothing.
                when (type) {
                    1 -> {
                        //课程
                        var intent = Bundle()
                        intent.putLong(Constants.COURSE_ID, targetId)
                        val courseIntent = Intent(context, CourseDetailActivity::class.java)
                                .apply {
                                    // Starting an activity from a context that is not an Activity
                                    // needs FLAG_ACTIVITY_NEW_TASK.
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    putExtras(intent)
                                }
                        context?.startActivity(courseIntent)

                    }
                    2 -> {
                        //钱包
                        val walletIntent = Intent(context, MyWalletActivity::class.java)
                                .apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                        context?.startActivity(walletIntent)
                    }
                    3 -> {
                        val mainIntent = Intent(context, MainActivity::class.java)
                                .apply {
                                    putExtra("tabHost",3)
                                    // targetId is cut to Int here, so the default -1L arrives as
                                    // -1.
                                    putExtra("targetId", targetId.toInt())
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                        context?.startActivity(mainIntent)

                    }

                }
            }
        }
        mPushAgent.setNotificationClickHandler(messageHandler)
        // getNotification builds the notification shown for each incoming push message.
        mPushAgent.messageHandler = object : UmengMessageHandler() {

            // 自定义通知

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun getNotification(context: Context?, msg: UMessage?): Notification {
                LogUtil.e("ailibin", "extra456: " + msg?.extra)
                ++count_message
                val intent = Bundle()
                intent.putInt("count_message", count_message)
                // The running count goes to MyService on each message.
                startService(Intent(context, MyService::class.java).apply { putExtras(intent) })
                var map = msg?.extra
                var targetId = -1L
                var type = -1
                if (map != null) {
                    try {
                        for (info in map.entries) {
                            Log.e("ailibin", "key= " + info.key + " and value= " + info.value)
                            // Unlike the click handler, "id" is also read as the target. If both
                            // keys appear, the one iterated last wins.
                            if (info.key == "targetId" || info.key == "id") {
                                targetId = info.value.toLong()
                            } else if (info.key == "type") {
                                type = info.value.toInt()
                            }
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                // Fetches user details again on each incoming message.
                requestUserDetails()

                // From Android O on, a notification must name a channel. Creating "channel_id"
                // again on later messages does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //创建渠道
                    val manager =
                            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val channel = NotificationChannel(
                            "channel_id", "channel_name",
                            NotificationManager.IMPORTANCE_HIGH
                    )

                    manager?.createNotificationChannel(channel)
                    val builder = Notification.Builder(context, "channel_id")
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis())
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            context?.getResources(),
                                            R.mipmap.ic_launcher
                                    )
                            )
                            .setContentTitle(msg?.title)
                            .setContentText(
                                    msg?.text
                            )
                            .setAutoCancel(true)
                    return builder.build()
                } else {
                    // Below O there are no channels, so the builder is made without one.
                    val builder = Notification.Builder(context)
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis())
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            context?.getResources(),
                                            R.mipmap.ic_launcher
                                    )
                            )
                            .setContentTitle(msg?.title)
                            .setContentText(
                                    msg?.text
                            )
                            .setAutoCancel(true)
                    return builder.build()
                }
            }
        }

    }


    /**
     * Holds the activities registered through addInstance. The finish methods below walk it but
     * never clear it, so an entry stays until removeInstance drops it.
     */
    private val activities = ArrayList<FragmentActivity>()

    fun removeInstance(instance: FragmentActivity) {
        activities.remove(instance)
    }

    fun addInstance(instance: FragmentActivity) {
        activities.add(instance)
    }

    /**
     * Finishes every registered activity, then kills the process. The kill sits in finally, so it
     * runs even if a finish throws.
     */
    fun exit() {
        try {
            for (activity in activities) {
                if (activity != null) {
                    activity?.finish()
                }
            }
        } catch (e: Exception) {
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
    }

    /**
     * Same as exit but leaves the process alive, and any exception while finishing is ignored.
     */
    fun exitHome() {
        try {
            for (activity in activities) {
                if (activity != null) {
                    activity?.finish()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same loop as exitHome: it finishes every registered activity and ignores any exception.
     */
    fun closeAllActivity() {
        try {
            for (activity in activities) {
                if (activity != null) {
                    activity?.finish()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Apart from context, these fields are assigned in onCreate. Reading app, instance or
     * cachedThreadPool before that throws, and aiiRequest and aiidbManager are null until then.
     */
    companion object {

        var context: Context? = null
        var aiiRequest: AIIRequest? = null
        var aiidbManager: AIIDBManager? = null
        lateinit var app: App
        val instance: App
            get() = app
        lateinit var cachedThreadPool: ExecutorService

    }

    /**
     * Sends a user-details query with dir "Cis" and id 0.
     */
    private fun requestUserDetails() {
        val request1 = UserDetailsRequestQuery()
        request1.dir = "Cis"
        request1.id = 0
        aiiRequest?.send(request1, object : AIIResponse<UserDetailsResponseQuery>(this@App, false){
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo = response?.userInfo
                // The user info from the response is stored for the whole app, then USER_ID is
                // taken from it. The cache folder is changed only after that assignment.
                Constants.userInfo = response?.userInfo
                AIIConstant.USER_ID = userInfo!!.id
                AiiFileCache.changeDir(PacketUtil.getCacheDir(this@App))
                val messageChangeEvent = Event.OnMessageChangeEvent()
                messageChangeEvent.tag = Constants.KEY_FOR_MESSAGE_CHAGE
                // Subscribers get an OnMessageChangeEvent tagged KEY_FOR_MESSAGE_CHAGE once the
                // details are stored.
                EventBus.getDefault().post(messageChangeEvent)
            }
        })
    }
}
