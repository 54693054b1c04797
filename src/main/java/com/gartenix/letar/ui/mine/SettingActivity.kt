/*
 * Builds the settings screen: each row opens another screen, shows a confirm dialog or sends a
 * request through App.aiiRequest. The message-reminder switch keeps its state in isOpen and in the
 * switch image, and the two are always set together. The logout path runs from the dialog to
 * requestLoginOutProtocol. Local session data is cleared only after the server reports success.
 * The cache-size label is read again on every resume and set to "0KB" straight after a clear.
 */
package com.gartenix.letar.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.mvp.login.LoginActivity
import com.gartenix.letar.service.MediaPlayerService
import com.gartenix.letar.ui.web.CommonWebAboutViewActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.ClearCacheUtil
import com.gartenix.letar.utils.ServerUtils
import com.gartenix.letar.utils.SharedPreferencesUtils
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.widgets.dialog.CommonSelectorDialog2 as CommonSelectorDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

@ContentView(R.layout.afb_activity_setting)
class SettingActivity : BaseKtActivity(),UMAuthListener {
    override fun onStart(p0: SHARE_MEDIA?) {
    }

    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
    }

    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {}

    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {}
    /**
     * Mirrors the reminder switch image. It is written by init, by the row click handler and by
     * revertSwitch, and each of these also sets the matching drawable.
     */
    private var isOpen =false
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("设置")
        setListener()
        // A null userInfo makes the safe call yield null, and null != 1 holds, so a missing user
        // shows the switch on. Only isClosePush == 1 shows it off.
        if (Constants.userInfo?.isClosePush != 1){
            var btn=findViewById<ImageView>(R.id.iv_switch_system_message_remind)
            btn.setImageResource(R.drawable.my_btn_switch_on)
            isOpen = true
        }else
            findViewById<ImageView>(R.id.iv_switch_system_message_remind).setImageResource(R.drawable.my_btn_switch_off)
    }

    private fun setListener() {
        findViewById<View>(R.id.rlt_account_safe_for_mine).setOnClickListener({
            //账号安全
            switchToActivity(AccountSecurityActivity::class.java)
        })
        findViewById<View>(R.id.rlt_feedback_for_mine).setOnClickListener({
            //意见反馈
            switchToActivity(FeedbackActivity::class.java)
        })
        findViewById<View>(R.id.rlt_clear_cache_for_mine).setOnClickListener({
            //清除缓存
            showClearCacheDialog()
        })
        findViewById<View>(R.id.rlt_about_us_for_mine).setOnClickListener({
            //关于我们
            requestArticleDetailsForUs()
        })
        findViewById<View>(R.id.rlt_login_out_for_mine).setOnClickListener({
            //退出登录
            showLoginOutDialog()
        })
        findViewById<View>(R.id.rlt_new_message_remind_for_mine).setOnClickListener({
            // The image and flag flip before the request is sent; an error or failure response
            // turns them back. Code 1 turns reminders on and 2 turns them off.
            if (!isOpen){
                findViewById<ImageView>(R.id.iv_switch_system_message_remind).setImageResource(R.drawable.my_btn_switch_on)
                isOpen = true
                requestTurnSwitch(1)
            }else{
                findViewById<ImageView>(R.id.iv_switch_system_message_remind).setImageResource(R.drawable.my_btn_switch_off)
                isOpen = false
                requestTurnSwitch(2)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The label is recomputed each time the screen comes back to the front, so changes made on
        // other screens show up on return.
        findViewById<TextView>(R.id.tv_cache_size).text = ClearCacheUtil.getTempCacheSize(this)
    }
    /**
     * 退出登录提示框
     */
    private fun showLoginOutDialog(){
        var loginOutDialog = CommonSelectorDialog(this)
        loginOutDialog.setAttributes()
        loginOutDialog.setTitle("确定退出")
        loginOutDialog.setContent("确定要退出当前账户？")
        loginOutDialog.show()
        //点击取消按钮
        loginOutDialog.setOnNegativeListener(View.OnClickListener {
            // The dialog is dismissed only if it is still showing, so a second tap does not
            // dismiss it again.
            if (loginOutDialog.isShowing){
                loginOutDialog.dismiss()
            }
        })
        //点击确定按钮
        loginOutDialog.setOnPositiveListener(View.OnClickListener {
            if (loginOutDialog.isShowing){
                loginOutDialog.dismiss()
            }
            // The request goes out after the dialog closes. Nothing is cleared locally until the
            // success callback runs.
            requestLoginOutProtocol()
        })
    }
    /**
     * 清除缓存弹窗
     */
    private fun showClearCacheDialog(){
        var clearCacheDialog = CommonSelectorDialog(this)
        clearCacheDialog.setAttributes()
        clearCacheDialog.setTitle("清除缓存")
        clearCacheDialog.setContent("确定清除所有本地缓存？")
        clearCacheDialog.show()
        //点击取消按钮
        clearCacheDialog.setOnNegativeListener(View.OnClickListener {
            if (clearCacheDialog.isShowing){
                clearCacheDialog.dismiss()
            }
        })
        //点击确定按钮
        clearCacheDialog.setOnPositiveListener(View.OnClickListener {
            if (clearCacheDialog.isShowing){
                clearCacheDialog.dismiss()
            }
            ClearCacheUtil.clearTempCache(this)
            // The label is set to a fixed "0KB" rather than measured again with getTempCacheSize.
            // The real size appears on the next onResume.
            findViewById<TextView>(R.id.tv_cache_size).text = "0KB"
            BaseUtil.showToast("清除缓存成功")
        })
    }
    /**
     * 退出登录接口
     */
    private fun requestLoginOutProtocol() {
        var loginOutRequestQuery = RequestQuery()
        loginOutRequestQuery.dir ="Cis"
        loginOutRequestQuery.namespace ="UserLogout"
        // If App.aiiRequest is null, the safe call sends nothing and no callback fires, so the tap
        // has no effect.
        App.aiiRequest?.send(loginOutRequestQuery, object : AIIResponse<ResponseQuery>(this, false) {
            override fun onSuccess(responseQuery: ResponseQuery?, index: Int) {
                super.onSuccess(responseQuery, index)
                BaseUtil.showToast("退出成功")
                //重置关注提醒状态
                AiiUtil.putString(this@SettingActivity,"isRemindFocus","2")
                //重置用户信息(置空)
                Constants.userInfo = null
                //友盟统计登出
                MobclickAgent.onProfileSignOff()
                //登出时停止播放服务
                stopAudioServer()
                //关闭所有页面
                App.instance.closeAllActivity()
                switchToActivity(LoginActivity::class.java)
            }

            // On a service error only the base handling runs. The user stays logged in locally and
            // Constants.userInfo is kept.
            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

        })
    }
    //消息提醒开关接口
    fun requestTurnSwitch(open: Int){
        var turnSiwitchRequestQuery = TurnSwitchRequestQuery()
        turnSiwitchRequestQuery.dir ="Base"
        turnSiwitchRequestQuery.namespace ="TurnSwitch"
        turnSiwitchRequestQuery.action = AIIAction.THREE
        turnSiwitchRequestQuery.open = open
        App.aiiRequest?.send(turnSiwitchRequestQuery,object : AIIResponse<ResponseQuery>(this,false){
            override fun onSuccess(responseQuery: ResponseQuery?, index: Int) {
                // On success nothing more is done. The switch keeps the state it was flipped to
                // before the request.
                super.onSuccess(responseQuery, index)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                revertSwitch(open)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
                revertSwitch(open)
            }
        })
    }
    /**
     * Works out the earlier state from the code that failed. For example, open = 1 gives isOpen =
     * false and the off image, while open = 2 gives isOpen = true and the on image.
     */
    private fun revertSwitch(open: Int) {
        isOpen = open != 1
        findViewById<ImageView>(R.id.iv_switch_system_message_remind).setImageResource(if (isOpen) R.drawable.my_btn_switch_on else R.drawable.my_btn_switch_off)
    }
    /**
     * 关于我们
     */
    fun requestArticleDetailsForUs() {
        var articleRequestQuery = ArticleDetailsRequestQuery()
        articleRequestQuery.dir ="Cms"
        articleRequestQuery.setAction(AIIAction.SIX)
        articleRequestQuery.id =0L
        App.aiiRequest?.send(articleRequestQuery, object : AIIResponse<ArticleDetailsResponseQuery>(this,false){
            override fun onSuccess(responseQuery: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(responseQuery, index)
                switchToActivity(CommonWebAboutViewActivity::class.java,
                        "title" to "关于我们",
                        "content" to responseQuery.articles?.content
                )
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }
    /**
     * Called only from the logout success callback. Besides stopping playback, it clears
     * everything held by SharedPreferencesUtils and the temp cache.
     */
    private fun stopAudioServer() {
        // The service is found by its fully qualified class-name string, and stopService is called
        // only when that check reports it running.
        if (ServerUtils.isServiceRunning(this, "com.gartenix.letar.service.MediaPlayerService")) {
            stopService(Intent(this, MediaPlayerService::class.java))
        }
        SharedPreferencesUtils.clear(this)
        ClearCacheUtil.clearTempCache(this)
    }
}
