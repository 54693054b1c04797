/*
 * Runs the login screen, which offers SMS-code login (loginType 1) or password login (loginType 2)
 * through one shared input field. Sending and checking SMS codes goes through the LoginPresenter,
 * which reports back through the ILoginView callbacks here. Password login and session setup are
 * posted straight to the server with OkHttp as JSON envelopes with the keys "n", "s" and "q". init
 * starts the session request, and on success its reply is stored in PacketUtil.session_id.
 * Password login later sends that field, so a login sent before the reply arrives carries whatever
 * value the field held then.
 */
package com.gartenix.letar.mvp.login

import android.content.ContentValues.TAG
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.crocodilesecret.mvp.login.ILoginView
import com.gartenix.crocodilesecret.mvp.login.LoginHelper
import com.gartenix.crocodilesecret.mvp.login.LoginInteractorImpl
import com.gartenix.crocodilesecret.mvp.login.LoginPresenter
import com.gartenix.crocodilesecret.mvp.login.LoginPresenterImpl
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.ui.MainActivity
import com.gartenix.letar.ui.login.MyClickbleSpan
import com.gartenix.letar.ui.mine.WangjiMimaActivity
import com.gartenix.letar.ui.mine.ZhuceActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.RSAUtils
import com.gartenix.letar.utils.ShareUtils
import com.gartenix.letar.utils.SmscodeCountDown
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.net.AIIRequest
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.CommonDialog
import com.microquation.linkedme.android.LinkedME
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

@ContentView(R.layout.activity_login)
class LoginActivity : BaseKtActivity(), ILoginView, View.OnClickListener, UMAuthListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Nothing in this class assigns this, so onActivityResult checks isInitialized before
     * forwarding to it.
     */
    private lateinit var shareUtils: ShareUtils

    /**
     * Built in init and reused by onBackPressed as the exit confirmation dialog.
     */
    lateinit var commonDialog: CommonDialog
    /**
     * Stays null until init runs, so every call goes through a safe call.
     */
    private var loginPresenter: LoginPresenter? = null
    private var showPassword = false//密码是否显示的控制
    private lateinit var smsCodeCountDown: SmscodeCountDown
    /**
     * Set by onSendCodeSuccResponse and passed to requestVerifyCode. It stays 0 if no code was
     * sent on this screen.
     */
    private var smscodeId = 0
    /**
     * Starts true and is never changed in this class, so the verify button always takes the login
     * branch.
     */
    private var isNeedLogin = true
    /**
     * 1 means the shared field holds an SMS code and 2 means it holds a password. Only the two
     * radio buttons change it.
     */
    private var loginType = 1
    /**
     * Base64 text handed to RSAUtils.encrypt as the public key for the password. The embedded line
     * breaks are part of the string as passed.
     */
    private val PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8OKLFuVu3aUNZ+ECTgbZ9XMe8\n" +
            "SNkOvcRHLBjtGwXo4HvJkpWmBr3GuIA/FhHo1ElaXmLHnSkK+7bdYUoEfJ914FDC\n" +
            "Y6rv01G5+2kAERzleu7T4VvXcyda5oBVp27czxsbvN+cFgzLyoTkUfzV3cFKnKve\n" +
            "bM/O+egviOyzuU/jNwIDAQAB"

    /**
     * Attached to both the phone field and the code field, so a keystroke in either one re-checks
     * whether the verify button is enabled.
     */
    private fun textChangeListener(etView: EditText) {
        etView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val tvVerify = findViewById<TextView>(R.id.tv_verify_and_register_for_register)
                tvVerify.isEnabled = verifyCompleteBtnCanClick()
                // Sets the text colour to white whether the button ended up enabled or disabled.
                findViewById<TextView>(R.id.tv_verify_and_register_for_register).setTextColor(resources.getColor(R.color.white))
            }
        })
    }

    /**
     * The presenter is created before the listeners are wired, so taps can reach it. The shared
     * field is then put into SMS mode, matching the default loginType of 1.
     */
    override fun init(savedInstanceState: Bundle?) {
        //添加状态栏视图
        addBaseStatusBarView()
        setColumnTitle("登录")
        setLeftIconVisible(false)
        commonDialog = CommonDialog(this@LoginActivity)
        commonDialog.setTitle("退出共享师资？")
        loginPresenter = LoginPresenterImpl(this@LoginActivity, LoginInteractorImpl(), this@LoginActivity)
        initData()
        val etPhone = findViewById<EditText>(R.id.et_phone_for_register)
        textChangeListener(etPhone)
        val etSmsCode = findViewById<EditText>(R.id.et_sms_code_for_register)
        textChangeListener(etSmsCode)
        setWidgetOnClickListener()
        initBottomView()
        val tvFindps = findViewById<TextView>(R.id.findps)
        // The SMS tab is the default, so the findps link starts hidden. The password tab shows it
        // again.
        tvFindps.visibility = View.GONE
        val btnVarfity = findViewById<Button>(R.id.radio_btn_varfity)
        btnVarfity.background = resources.getDrawable(R.drawable.underline_button_bg)
        val etSmsCode1 = findViewById<EditText>(R.id.et_sms_code_for_register)
        // Same numeric type and 6-character cap that the radio_btn_varfity branch restores when
        // the user switches back.
        etSmsCode1.inputType = InputType.TYPE_CLASS_NUMBER
        etSmsCode1.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        val ivHideShow = findViewById<ImageView>(R.id.iv_hide_show_password)
        ivHideShow.visibility = View.GONE
        // Sent without waiting for the reply. The session id arrives later on an OkHttp thread.
        getsessionId()
        // Static handle to the live screen. onDestroy clears it only if it still points at this
        // instance.
        loginActivityInstance = this
    }

    //用户注册协议
    private fun initBottomView() {
        val clickbleSpan = SpannableString("《用户注册协议》")
        // The span covers indices 0 to 8, which is all eight characters of the title, so the whole
        // title is clickable. If the text changes, the end index must change with it.
        clickbleSpan.setSpan(MyClickbleSpan("《用户注册协议》", this@LoginActivity, MyClickbleSpan.TYPE_USER_AGREEMENT), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvAgreement = findViewById<TextView>(R.id.tv_user_agreement)
        tvAgreement.text = "我已阅读并同意"
        findViewById<TextView>(R.id.tv_user_agreement).append(clickbleSpan)
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 设置点击事件
     */
    private fun setWidgetOnClickListener() {

        // All of these are routed to onClick. The cbTest checkbox reports through onCheckedChanged
        // instead.
        val tvVerify = findViewById<TextView>(R.id.tv_verify_and_register_for_register)
        tvVerify.setOnClickListener(this@LoginActivity)
        findViewById<TextView>(R.id.tv_to_send_sms_code_for_register).setOnClickListener(this@LoginActivity)
        findViewById<ImageView>(R.id.ibtn_login_wechat).setOnClickListener(this@LoginActivity)
        findViewById<CheckBox>(R.id.cbTest).setOnCheckedChangeListener(this@LoginActivity)
        findViewById<TextView>(R.id.zhuce).setOnClickListener(this@LoginActivity)
        findViewById<TextView>(R.id.findps).setOnClickListener(this@LoginActivity)
        findViewById<Button>(R.id.radio_btn_varfity).setOnClickListener(this@LoginActivity)
        findViewById<Button>(R.id.radio_btn_pass).setOnClickListener(this@LoginActivity)
        findViewById<ImageView>(R.id.iv_hide_show_password).setOnClickListener(this@LoginActivity)
        findViewById<ImageView>(R.id.iv_clear_phone).setOnClickListener(this@LoginActivity)

    }

    /**
     * 是否验证完成按钮可以点击
     */
    fun verifyCompleteBtnCanClick(): Boolean {

        // Reads both fields fresh on each call, because the same check runs from the text watcher,
        // the error callbacks and the network failure paths.
        val etPhone = findViewById<EditText>(R.id.et_phone_for_register)
        val phone = etPhone.text.toString()
        val etSmsCode = findViewById<EditText>(R.id.et_sms_code_for_register)
        val smsCode = etSmsCode.text.toString()

        // Checks only that neither field is empty. For example, phone "138" with code "1" returns
        // true, and format checks happen later on click through LoginHelper.
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // 60000 ms in total with 1000 ms ticks, which gives sixty one-second steps. The countdown
        // is bound to the send-code button.
        smsCodeCountDown = SmscodeCountDown(60000L, 1000L)
        smsCodeCountDown.setSmscodeBtn( findViewById<TextView>(R.id.tv_to_send_sms_code_for_register))
        //初始化微信登录
        WXUtils.initWX(this@LoginActivity)
    }

    /**
     * Keeps the id so the next verify request can cite it, then starts the countdown. An exception
     * from start is caught and printed rather than allowed to crash the callback.
     */
    override fun onSendCodeSuccResponse(smscodeId: Int) {
        this.smscodeId = smscodeId
        BaseUtil.showToast("验证码发送成功")
        try {
            smsCodeCountDown.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the server message, then re-evaluates the verify button from the current field
     * contents.
     */
    override fun onCodeErrorResponse(content: String) {
        BaseUtil.showToast(content)
        val tvVerify = findViewById<TextView>(R.id.tv_verify_and_register_for_register)
        tvVerify.isEnabled = verifyCompleteBtnCanClick()
    }


    override fun onBindError(content: String) {
        println(content)
    }

    override fun showProgress() {
        progressDialogShow()
    }

    override fun hideProgress() {
        progressDialogDismiss()
    }


    /**
     * Only dismisses the progress dialog and closes this screen. No next screen is started here.
     */
    override fun navigateToHomeResponse() {
        progressDialogDismiss()
        finish()
    }

    override fun onGetImSuccResponse() {
        navigateToHomeResponse()
    }

    /**
     * Starts this same activity class again after the IM step fails.
     */
    override fun onGetImFailResponse() {
        switchToActivity(LoginActivity::class.java)
    }

    override fun onUserDetailFailResponse() {
        switchToActivity(LoginActivity::class.java)
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onClick(v: View?) {

        // A null view matches no branch, so nothing happens.
        when (v?.id) {

            R.id.ibtn_login_wechat -> {
                //微信认证
                WXUtils.authorizationLogin()
            }
            R.id.cbTest -> {
                //切换到测试服务器地址
                Api.BASE_URL = Api.host("http://test-server.example")
            }
            R.id.tv_to_send_sms_code_for_register -> {
                val phone: String = findViewById<EditText>(R.id.et_phone_for_register).text.toString().trim()
                // The code request goes out only when the trimmed phone passes
                // LoginHelper.verifyPhone.
                if (LoginHelper.verifyPhone(phone))
                    if (loginPresenter != null) {
                        loginPresenter?.requestSendCode(phone, 1)
                    }
            }
            R.id.iv_clear_phone -> {
                findViewById<EditText>(R.id.et_phone_for_register).text.clear()
            }
            R.id.zhuce -> {
                switchToActivity(ZhuceActivity::class.java)
            }
            R.id.findps -> {
                switchToActivity(WangjiMimaActivity::class.java)
            }
            R.id.tv_verify_and_register_for_register -> {
                if (!isNeedLogin) {
                    LinkedME.getInstance().removeJumpConstraint()
                    AiiUtil.putBoolean(this@LoginActivity, "isUserLogin", true)
                    switchToActivity(MainActivity::class.java)
                } else {
                    // 点击登录之前判断手机号和验证码是是否 符合要求
                    val code: String = findViewById<EditText>(R.id.et_sms_code_for_register).text.toString().trim()
                    val phone: String = findViewById<EditText>(R.id.et_phone_for_register).text.toString().trim()
                    // The same helper checks both modes, so in password mode it receives the
                    // password text as the code.
                    if (LoginHelper.verifyPhoneAndCode(phone, code))
                        if (1 == loginType) {
                            if (loginPresenter != null) {
                                //手机号登录接口
                                loginPresenter?.requestVerifyCode(code, phone, smscodeId, 1, "", -1)
                            }
                        } else {
                            // Reads the shared field again, because in password mode it holds the
                            // password.
                            val password: String = findViewById<EditText>(R.id.et_sms_code_for_register).text.toString().trim()
                            // A 5-character password such as "abc12" is rejected with a toast.
                            // Anything from 6 up to the 18-character filter cap goes ahead.
                            if (6 > password.length) {
                                toast(this@LoginActivity, "密码不能少于6位")
                            } else {
                                loginPassowrd(phone, password)
                                // Blocks further taps while the request runs. The failure paths in
                                // loginPassowrd re-enable the button from the field contents, but
                                // the success path does not.
                                findViewById<TextView>(R.id.tv_verify_and_register_for_register).isEnabled = false
                            }
                        }
                }
            }
            // Switches back to SMS mode: it shows the send-code button, restores numeric input
            // capped at 6, hides the eye icon and clears the field.
            R.id.radio_btn_varfity -> {
                findViewById<TextView>(R.id.findps).visibility = View.GONE
                findViewById<TextView>(R.id.tv_to_send_sms_code_for_register).visibility = View.VISIBLE
                findViewById<Button>(R.id.radio_btn_varfity).isSelected = true
                findViewById<Button>(R.id.radio_btn_varfity).background = resources.getDrawable(R.drawable.underline_button_bg)
                findViewById<Button>(R.id.radio_btn_pass).setBackgroundColor(Color.parseColor("#ffffff"))
                loginType = 1
                findViewById<EditText>(R.id.et_sms_code_for_register).hint = "请输入验证码"
                val  etSmsCode1 =  findViewById<EditText>(R.id.et_sms_code_for_register)
                etSmsCode1.inputType = InputType.TYPE_CLASS_NUMBER
                etSmsCode1.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                val ivHideShow = findViewById<ImageView>(R.id.iv_hide_show_password)
                ivHideShow.visibility = View.GONE
                // Clearing the field fires the text watcher, which disables the verify button
                // until the user types again.
                findViewById<EditText>(R.id.et_sms_code_for_register).setText(null)
            }
            // Switches to password mode: it shows findps, hides the send-code button, allows text
            // input up to 18 characters and shows the eye icon.
            R.id.radio_btn_pass -> {
                findViewById<TextView>(R.id.findps).visibility = View.VISIBLE
                //点击密码登录按钮
                findViewById<Button>(R.id.radio_btn_pass).background = resources.getDrawable(R.drawable.underline_button_bg)
                findViewById<TextView>(R.id.tv_to_send_sms_code_for_register).visibility = View.GONE
                findViewById<Button>(R.id.radio_btn_varfity).setBackgroundColor(Color.parseColor("#ffffff"))
                loginType = 2
                findViewById<EditText>(R.id.et_sms_code_for_register).hint = "请输入密码"
                val etSmsCode = findViewById<EditText>(R.id.et_sms_code_for_register)
                etSmsCode.inputType = InputType.TYPE_CLASS_TEXT
                etSmsCode.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
                val ivHideShow = findViewById<ImageView>(R.id.iv_hide_show_password)
                ivHideShow.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_hide_show_password).background = resources.getDrawable(R.drawable.show_password)
                findViewById<EditText>(R.id.et_sms_code_for_register).setText(null)
            }
            // The flag flips on every tap. Starting from false, the first tap masks the field and
            // sets it to true, and the next tap shows plain text and sets it back to false.
            R.id.iv_hide_show_password -> {
                if (showPassword) {
                    findViewById<ImageView>(R.id.iv_hide_show_password).background = resources.getDrawable(R.drawable.show_password)
                    findViewById<EditText>(R.id.et_sms_code_for_register).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Moves the cursor to the end, because swapping the transformation method can
                    // move the cursor.
                    findViewById<EditText>(R.id.et_sms_code_for_register).setSelection(findViewById<EditText>(R.id.et_sms_code_for_register).text.toString().length)
                    showPassword = !showPassword
                } else {
                    findViewById<ImageView>(R.id.iv_hide_show_password).background = resources.getDrawable(R.drawable.hide_password)
                    findViewById<EditText>(R.id.et_sms_code_for_register).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<EditText>(R.id.et_sms_code_for_register).setSelection(findViewById<EditText>(R.id.et_sms_code_for_register).text.toString().length)
                    showPassword = !showPassword
                }
            }
        }
    }

    /**
     * Pressing back only opens the dialog. The activity closes only after confirm calls exitHome
     * and then the normal back handling. The confirm listener is set again on every press.
     */
    override fun onBackPressed() {
        commonDialog.show()
        commonDialog.setOnConfirmClickListener {
            commonDialog.dismiss()
            App.instance.exitHome()
            super.onBackPressed()
        }
    }

    override fun onComplete(platform: SHARE_MEDIA?, i: Int, map: MutableMap<String, String>?) {

    }

    override fun onCancel(platform: SHARE_MEDIA?, i: Int) {
        LogUtil.e("第三方登录请求已取消")
    }

    /**
     * Logs the platform, the status code and the throwable's message if there is one. Nothing is
     * shown to the user.
     */
    override fun onError(platform: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
        LogUtil.e("第三方登录失败" + platform + " 状态码" + i + "   message " + throwable?.message)
    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }

    /**
     * Forwards results only when shareUtils was assigned. Reading an unassigned lateinit property
     * would throw UninitializedPropertyAccessException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (::shareUtils.isInitialized)
            shareUtils.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checked selects the api-server host and unchecked selects the test-server host. Both
     * branches rebuild Api.API and App.aiiRequest, so anything that reads them later uses the
     * chosen host.
     */
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        if (p1) {
            Api.BASE_URL = Api.host("https://api-server.example")
            Api.API = Api.BASE_URL + "/api"
            App.aiiRequest = AIIRequest(this@LoginActivity, Api.API)
        } else {
            Api.BASE_URL = Api.host("http://test-server.example")
            Api.API = Api.BASE_URL + "/api"
            App.aiiRequest = AIIRequest(this@LoginActivity, Api.API)
        }
    }

    /**
     * Frees the presenter, then clears the static handle only if it still refers to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        loginPresenter?.onDestroy()
        if (loginActivityInstance === this) loginActivityInstance = null
    }

    companion object {
        var loginActivityInstance: LoginActivity? = null
    }

    /**
     * 密码登录
     */
    private fun loginPassowrd(phone: String, passowrd: String) {
        // Builds the envelope
        // {"n":"UserLogin","s":session_id,"q":{"a":5,"mobile":phone,"password":encrypted}} and
        // posts it as UTF-8 JSON.
        val JSON_JSONObject = MediaType.parse("application/json; charset=utf-8")
        //初始化OkHttpClient
        val mOkHttpClient = OkHttpClient()

        // Only the RSA-encrypted form of the password goes into the request body.
        var key = RSAUtils.encrypt(PUCLIC_KEY, passowrd)

        val q = JSONObject()
        q.put("a", 5)
        q.put("mobile", phone)
        q.put("password",key )

        val p = JSONObject()
        p.put("n", "UserLogin")
        p.put("s", PacketUtil.session_id)
        p.put("q", q)

        val jsonJOG = p.toString()
        val requestBodyJpk = RequestBody.create(JSON_JSONObject, jsonJOG)
        //        requestBody为该请求所携带的内容
        val url = Api.BASE_URL + "/api/Cis/UserLogin"
        System.out.println("\n请求地址" + url)
        val request: Request = Request.Builder().url(url).post(requestBodyJpk).build()
        val call: Call = mOkHttpClient.newCall(request)
        // Shown before enqueue. Each failure path below hides it again.
        showProgress()

        // OkHttp calls these methods on a background thread, so view updates and toasts are
        // wrapped in runOnUiThread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread(Runnable {
                    hideProgress()
                    toast(this@LoginActivity, "网络异常")
                    findViewById<TextView>(R.id.tv_verify_and_register_for_register).isEnabled = verifyCompleteBtnCanClick()
                })


                Log.e(TAG, "onFailure: " + e)


            }

            // Only 2xx responses are parsed. The server's "q" field holds a JSON string, which is
            // parsed again to read its own "s" and "d".
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                    //返回值
                    val responseStr = response.body()!!.string()
                    println("\n密码登录的返回值" + responseStr)
                    val q = JSONObject(responseStr).getString("q")
                    // For example, q of {"s":0} counts as a successful login. Any other "s", or no
                    // "s" at all, shows the "d" message.
                    if (JSONObject(q).has("s") && JSONObject(q).getInt("s") == 0) {
                        hideProgress()
                        LinkedME.getInstance().removeJumpConstraint()
                        AiiUtil.putBoolean(this@LoginActivity, "isUserLogin", true)
                        switchToActivity(MainActivity::class.java)
                    } else {
                        runOnUiThread(Runnable {
                            hideProgress()
                            val d = JSONObject(q).getString("d")
                            toast(this@LoginActivity, d)
                        })
                    }
                    } catch (e: Exception) {
                        runOnUiThread(Runnable {
                            findViewById<TextView>(R.id.tv_verify_and_register_for_register).isEnabled = verifyCompleteBtnCanClick()
                            hideProgress()
                            toast(this@LoginActivity, "网络异常")
                        })
                    }
                } else {
                    // Closes the unread response so its connection is released.
                    response.close()
                    runOnUiThread(Runnable {
                        findViewById<TextView>(R.id.tv_verify_and_register_for_register).isEnabled = verifyCompleteBtnCanClick()
                        hideProgress()
                        toast(this@LoginActivity, "网络异常")
                    })
                }
            }
        })
    }

    /**
     * 获取SessionID
     */
    private fun getsessionId() {


        // The envelope's "s" is left empty because this request is the one that obtains the
        // session. The inner q carries the device token saved under "deviceToken".
        val p = JSONObject()
        p.put("n", "Session")
        p.put("s", "")

        val q = JSONObject()
        q.put("deviceType", "2")
        q.put("deviceToken", AiiUtil.getString(this@LoginActivity, "deviceToken"))
        q.put("action", "1")

        val JSON_JSONObject = MediaType.parse("application/json; charset=utf-8")

        p.put("q", q)

        val jsonJOG = p.toString()

        //初始化OkHttpClient
        val mOkHttpClient = OkHttpClient()
        val requestBodyJpk = RequestBody.create(JSON_JSONObject, jsonJOG)
        //        requestBody为该请求所携带的内容
        val url = Api.BASE_URL + "/api/Base/Session"
        System.out.println("\n请求地址" + url)
        val request: Request = Request.Builder().url(url).post(requestBodyJpk).build()
        val call: Call = mOkHttpClient.newCall(request)




        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure only shows a toast. The session id keeps its previous value.
                runOnUiThread(Runnable {

                    toast(this@LoginActivity, "网络异常")

                })


                Log.e(TAG, "onFailure: " + e)


            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        //返回值
                        val responseStr = response.body()!!.string()

                        // The session id is taken from the top-level "s" of the reply, and only
                        // when the inner q's "d" equals the exact success text. Any other reply
                        // leaves PacketUtil.session_id unchanged.
                        val q = JSONObject(responseStr).getString("q")
                        if (JSONObject(q).has("d") && "操作成功" == JSONObject(q).getString("d")) {
                            PacketUtil.session_id = JSONObject(responseStr).getString("s")
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed, and the user sees nothing.
                        e.printStackTrace()
                    }
                } else {
                    // Closes a non-2xx response without reading it, and the session id stays
                    // unset.
                    response.close()
                }
            }
        })

    }

}
