/*
 * Shows the account security screen: the phone number, binding relation and WX name come from the
 * shared Constants.userInfo, and clickable rows open other screens or a bind dialog. Each onResume
 * refetches user details through App.aiiRequest, replaces the shared user info and refills the
 * screen. Every refill also posts a raw OkHttp UserInfo request. Its has_password flag decides, on
 * the UI thread, whether the set-password or the change-password row is visible, with user types 2
 * and 3 kept off the change-password row.
 */
package com.gartenix.letar.ui.mine

import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.dialog.BindWxDialog

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

/**
 * 账户安全
 */
@ContentView(R.layout.lxf_activity_account_security)
class AccountSecurityActivity : BaseKtActivity(), View.OnClickListener, BindWxDialog.onClickBindWx {
    /**
     * Created anew on each change-WX click and kept so onCancel and bindwx can dismiss it.
     */
    private var bindwxDialog: BindWxDialog? = null
    /**
     * Fills the screen from the cached user info at once; the onResume refetch later refills it.
     */
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("账户安全")
        initDate()
        initListener()
    }

    /**
     * Depends on Constants.userInfo already being set. Every call also starts another has_password
     * request through getPassword.
     */
    private fun initDate() {
        getPassword()
        (findViewById(R.id.tv_account_mobile) as TextView).text = Constants.userInfo?.userId
        // A null superior makes the negated equals true, so the inner null check routes it to the
        // 暂无 placeholder; an empty string takes the outer else.
        if (!Constants.userInfo?.superior.equals("")) {
            if (Constants.userInfo?.superior != null){
                (findViewById(R.id.tv_guanxi) as TextView).text = Constants.userInfo?.superior
            }else{
                (findViewById(R.id.tv_guanxi) as TextView).text = "暂无"
            }

        }else{
            (findViewById(R.id.tv_guanxi) as TextView).text = "暂无"
        }

        //微信
        if (!Constants.userInfo?.wxName.equals("")) {
            if (Constants.userInfo?.wxName != null) {
                (findViewById(R.id.tv_account_wxname) as TextView).text = Constants.userInfo?.wxName
            }

        }

    }


    /**
     * init  - View监听
     */
    private fun initListener() {
        (findViewById(R.id.ll_account_change_phone) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.ll_account_change_wx) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.ll_bangding_guanxi) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.ll_mima) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.ll_xiugaimima) as LinearLayout).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_account_change_phone -> {
                switchToActivity(ChangePhoneActivity::class.java)
            }
            R.id.ll_account_change_wx -> {
                //微信换绑接口
                bindwxDialog = BindWxDialog(this)
                bindwxDialog?.setAttributes()
                bindwxDialog?.show()
                bindwxDialog?.setOnClickBindWx(this)

            }
            R.id.ll_bangding_guanxi -> {//绑定关系
                switchToActivity(BangdingGuanxiActivity::class.java)
            }
            R.id.ll_mima -> {//设置密码
                switchToActivity(ShezhiMimaActivity::class.java)
            }
            R.id.ll_xiugaimima -> {
                switchToActivity(XiugaiMimaActivity::class.java)
            }
        }
    }


    /**
     * requestUserDetail - 请求用户详情信息
     * @param context Context：上下文
     */
    fun requestUserDetail(context: Context) {
        // The result arrives asynchronously in the listener below, not as a return value.
        val bean = UserDetailsRequestQuery()
        bean.dir = "Cis"
        bean.id = 0L
        var listener: AIIResponse<UserDetailsResponseQuery>? = object : AIIResponse<UserDetailsResponseQuery>(context, false) {
            override fun onSuccess(response: UserDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Replacing the shared user info before initDate lets the refill and the
                // has_password request see the fresh userType. A null userInfo throws here.
                Constants.userInfo = response.userInfo!!
                initDate()
                // Applies the same userType 2 or 3 rule that getPassword uses for the
                // change-password row.
                if (response.userInfo!!.userType!! == 3 || response.userInfo!!.userType!! == 2) {
                    (findViewById(R.id.ll_xiugaimima) as LinearLayout).visibility = View.GONE
                }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)

            }
        }
        App.aiiRequest?.send(bean, listener)
    }


    /**
     *  bindwx取消绑定
     */
    override fun onCancel() {
        if (bindwxDialog != null){
            if (bindwxDialog != null){
                bindwxDialog?.dismiss()
            }
        }
    }

    /** 绑定微信接口 */
    override fun bindwx() {
        // Starts WXUtils.authorizationBind, then dismisses the dialog; nothing in this class
        // handles the outcome.
        WXUtils.authorizationBind()
        if (bindwxDialog != null){
            bindwxDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume lets changes made in the screens opened from onClick show up
        // on return.
        requestUserDetail(this)
    }

    /**
     * Posts a JSON body with n, s and q fields to Api.BASE_URL plus /api/Cis/UserInfo and sets the
     * password rows from the reply. Each call builds a new OkHttpClient.
     */
    fun getPassword(){
        val mediaType = MediaType.parse("application/json; charset=utf-8")

        val json = "{" +
                "\"n\" : \"UserInfo\"," +
                "\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {}" +
                "}"

        var has_password = -1
        val client = OkHttpClient()
        val requestBody = RequestBody.create(mediaType, json)
        println("\n电话请求地址${Api.BASE_URL}")
        val request = Request.Builder()
                .url(Api.BASE_URL + "/api/Cis/UserInfo")
                .post(requestBody)
                .build()
        // enqueue runs these callbacks off the main thread, which is why the view changes below go
        // through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                has_password = -1
                Log.e(ContentValues.TAG, "onFailure: " + e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Only successful HTTP statuses are parsed. Any other reply is just closed, and
                // the rows keep their previous visibility.
                if (response.isSuccessful) {
                    val responseData = response.body()!!.string()
                    println("\n电话返回值$responseData")

                    try {
                    val jsonObject = JSONObject(responseData)
                    // q and userInfo are each read as strings and parsed again into objects, so
                    // the reply must nest userInfo inside q.
                    val JSONObject = JSONObject(jsonObject.getString("q"))
                    val send_status = JSONObject.getString("userInfo")
                    val jo = JSONObject(send_status)
                    if (jo.has("has_password")) {
                        // The value is read as a string and then converted, so 1 and "1" both give
                        // 1, while a non-integer ends in the NumberFormatException catch.
                        has_password = jo.getString("has_password").toInt()
                        runOnUiThread {
                            // Example: has_password 0 hides change-password and shows
                            // set-password. A value of 1 hides set-password and shows
                            // change-password unless userType is 2 or 3.
                            if (has_password == 0) {
                                (findViewById(R.id.ll_xiugaimima) as LinearLayout).visibility = View.GONE
                                (findViewById(R.id.ll_mima) as LinearLayout).visibility = View.VISIBLE
                            }else{
                                (findViewById(R.id.ll_mima) as LinearLayout).visibility = View.GONE
                                val userType = Constants.userInfo?.userType
                                if (userType != 2 && userType != 3) {
                                    (findViewById(R.id.ll_xiugaimima) as LinearLayout).visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    } catch (e: JSONException) {
                        // Malformed JSON or a missing q or userInfo key is only logged, and the
                        // rows stay unchanged.
                        Log.e(ContentValues.TAG, "onResponse: " + e)
                    } catch (e: NumberFormatException) {
                        Log.e(ContentValues.TAG, "onResponse: " + e)
                    }
                } else {
                    response.close()
                }
            }
        })
    }
}
