/*
 * Drives a VIP purchase screen. On start it registers with EventBus, requests the yearly price,
 * the two-year price, the coupon count and an HTML description, and fills the user fields from
 * Constants.userInfo. Tapping one of four option rows sets year and redraws the price and tick
 * marks. Each of the three pay rows sends a PaySubmitRequestQuery carrying year and the coupon id
 * held in cid. Coming back from the coupon picker triggers updata, which stores cid. A balance
 * payment or an Alipay success reloads the user, posts a pay-success event and finishes.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.view.View
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.request.PaySubmitRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.entitylibary.response.PaySubmitResponseQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.etity.Upmoney
import com.gartenix.letar.event.Event
import com.gartenix.letar.utils.AliPayUtils
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.lxf_activity_openvip.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

@ContentView(R.layout.lxf_activity_openvip)
class OpenVipActivity : BaseKtActivity(), View.OnClickListener {
    /**
     * Yearly price parsed from the server's content field. updata lowers it by the coupon only
     * long enough to display the result and then adds the coupon back, so between calls it holds
     * the undiscounted price.
     */
    var vipPrice: Float? = null
    /**
     * Two-year price from double_price. It stays null until requestArticleDetails succeeds.
     */
    var vipDouble: Float? = null
    /**
     * Set in onPause and cleared in onResume, so the coupon check runs only on a resume that
     * follows a pause, never on the first resume.
     */
    var wasPaused:Boolean?=false
    /**
     * Selected number of years, from 1 to 4. All three pay requests send it as payNum.
     */
    var year: Int? = 1
    /**
     * Created at the end of init and read only by updata.
     */
    private var httpUtils: HttpUtils? = null
    var alipay: AliPayUtils? = AliPayUtils(this)
    /**
     * Passed to the coupon picker. updata sends the literal "2" instead of reading this field.
     */
    var type: String? = "2"
    var coupon_num: Int = 0
    /**
     * Coupon id returned by ClipCoupon. It is null until a coupon is applied, and the pay requests
     * send it as coupon_id either way.
     */
    var cid:String? = null
    /**
     * cprice is the coupon amount string shown in tx_mg. cmoney holds order_price from the same
     * response and is only stored here.
     */
    var cprice:String? = null
    var cmoney:String? = null
    /**
     * EventBus registration happens before the requests start, and httpUtils is assigned last.
     * This order holds only because updata runs on a later resume.
     */
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("开通VIP")
        EventBus.getDefault().register(this)
        initDate()
        initListener()
        httpUtils = HttpUtils()
    }

    /**
     * Both article requests start at once and may complete in either order, because they write to
     * different views.
     */
    private fun initDate() {
        requestArticleDetails()
        requestArticleDetailsForDes()
        tv_openvip_name.text = Constants.userInfo?.nickname
        tv_openvip_mobile.text = Constants.userInfo?.mobile
        tv_openvip_balance.text = "当前余额：￥" + Constants.userInfo?.balance
    }


    private fun initListener() {
        ll_openvip_one.setOnClickListener(this)
        ll_openvip_two.setOnClickListener(this)
        ll_openvip_three.setOnClickListener(this)
        ll_openvip_four.setOnClickListener(this)
        ll_openvip_wx.setOnClickListener(this)
        ll_openvip_balance.setOnClickListener(this)
        ll_openvip_alipay.setOnClickListener(this)
        llyouhuiquan.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llyouhuiquan ->{
                // Sends the current vipPrice, which is undiscounted. The chosen coupon comes back
                // through the static Youhuiquan2Activity.coupon_id, which onResume reads.
                switchToActivity(Youhuiquan2Activity::class.java,  "type" to type, "price" to vipPrice)

            }
            R.id.ll_openvip_one -> {
                // Shows the yearly price as is; for example, 198.0 becomes "￥198.0".
                tv_openvip_price.text = "￥" + vipPrice
                year = 1
                img_openvip_one.setImageResource(R.drawable.icon_tick_b)
                img_openvip_two.setImageResource(R.drawable.icon_tick_n)
                img_openvip_three.setImageResource(R.drawable.icon_tick_n)
                img_openvip_four.setImageResource(R.drawable.icon_tick_n)
            }
            R.id.ll_openvip_two -> {
                year = 2
                // Shows the server's two-year price with a 9.5折 label rather than computing a
                // discount.
                tv_openvip_price.text = "￥" + vipDouble!!+"/9.5折"
                img_openvip_one.setImageResource(R.drawable.icon_tick_n)
                img_openvip_two.setImageResource(R.drawable.icon_tick_b)
                img_openvip_three.setImageResource(R.drawable.icon_tick_n)
                img_openvip_four.setImageResource(R.drawable.icon_tick_n)
            }
            R.id.ll_openvip_three -> {
                year = 3
                // For three years the price is vipPrice times year, so 198.0 becomes "￥594.0". An
                // applied coupon is not subtracted here or for four years.
                tv_openvip_price.text = "￥" + vipPrice!! * year!!
                img_openvip_one.setImageResource(R.drawable.icon_tick_n)
                img_openvip_two.setImageResource(R.drawable.icon_tick_n)
                img_openvip_three.setImageResource(R.drawable.icon_tick_b)
                img_openvip_four.setImageResource(R.drawable.icon_tick_n)
            }
            R.id.ll_openvip_four -> {
                year = 4
                tv_openvip_price.text = "￥" + vipPrice!! * year!!
                img_openvip_one.setImageResource(R.drawable.icon_tick_n)
                img_openvip_two.setImageResource(R.drawable.icon_tick_n)
                img_openvip_three.setImageResource(R.drawable.icon_tick_n)
                img_openvip_four.setImageResource(R.drawable.icon_tick_b)
            }
            // The three pay requests share dir, action, payType, payNum and coupon_id. They differ
            // only in payment, isBalance and how success is handled.
            R.id.ll_openvip_wx -> {
                //微信支付
                requestPaySubmitForWx()
            }
            R.id.ll_openvip_balance -> {
                //余额支付
                requestPaySubmit()
            }
            R.id.ll_openvip_alipay -> {
                //支付宝支付
                requestPaySubmitForAliPay()
            }
        }
    }


    /***
     * 获取VIP价格与优惠券数量
     */
    fun requestArticleDetails() {
        val requestQuery = ArticleDetailsRequestQuery()
        requestQuery.dir = "Cms"
        requestQuery.action = AIIAction.FOURTEEN //使用枚举类型
        requestQuery.id = 0
        App.aiiRequest?.send(requestQuery, object : AIIResponse<ArticleDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // toFloat throws NumberFormatException if content is not numeric.
                vipPrice = response.articles?.content?.toFloat()
                // Throws if articles or coupon_num is null.
                coupon_num = response.articles?.coupon_num!!
                tv_openvip_price.text = "￥" + vipPrice

                // Option two reads this value with !!, so it depends on this line having run.
                vipDouble = response.articles?.double_price?.toFloat()
                tx_rum.text =coupon_num.toString()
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
     * 微信支付请求
     */
    fun requestPaySubmitForWx() {
        val requestQuery = PaySubmitRequestQuery()
        requestQuery.dir = "Oms"
        requestQuery.action = AIIAction.ONE //使用枚举类型
        requestQuery.payType=1
        requestQuery.payment=2
        requestQuery.isBalance = 2
        requestQuery.payNum = year
        requestQuery.coupon_id = cid
        App.aiiRequest?.send(requestQuery, object : AIIResponse<PaySubmitResponseQuery>(this, true) {
            override fun onSuccess(response: PaySubmitResponseQuery, index: Int) {
                super.onSuccess(response, index)
                    // Only hands response.wxPay to WXUtils.pay. No user reload or finish follows
                    // here.
                    WXUtils.pay(baseContext, response.wxPay)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }



    /***
     * 余额支付
     */
    fun requestPaySubmit() {
        val requestQuery = PaySubmitRequestQuery()
        requestQuery.dir = "Oms"
        requestQuery.action = AIIAction.ONE //使用枚举类型
        requestQuery.payType=1
        requestQuery.payment=3
        requestQuery.isBalance = 1
        requestQuery.payNum = year
        requestQuery.coupon_id = cid
        println("query"+requestQuery)
        App.aiiRequest?.send(requestQuery, object : AIIResponse<PaySubmitResponseQuery>(this, true) {
            override fun onSuccess(response: PaySubmitResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // The success toast comes first, and the user reload then ends in postEvent, which
                // closes the screen.
                BaseUtil.showToast("开通会员成功")
                requestUserDetails()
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
     * Replaces the cached Constants.userInfo, sets AIIConstant.USER_ID and points AiiFileCache at
     * the cache directory before posting the event. userInfo!! throws if the response has no user.
     */
    private fun requestUserDetails() {
        val requestQuery = UserDetailsRequestQuery()
        requestQuery.dir = "Cis"
        requestQuery.id = 0
        App.aiiRequest?.send(
                requestQuery,
                object : AIIResponse<UserDetailsResponseQuery>(this, false) {
                    override fun onSuccess(
                            response: UserDetailsResponseQuery?,
                            index: Int
                    ) {
                        super.onSuccess(response, index)
                        val userInfo = response?.userInfo
                        Constants.userInfo = userInfo
                        AIIConstant.USER_ID = userInfo!!.id
                        AiiFileCache.changeDir(PacketUtil.getCacheDir(this@OpenVipActivity))
                        postEvent()

                    }

                }
        )
    }


    /**
     * Other EventBus subscribers receive an OnPaySuccessEvent tagged KEY_PAY_SUCCESS, and then
     * this activity finishes.
     */
    private fun postEvent() {
        val evnet = Event.OnPaySuccessEvent()
        evnet.tag = Constants.KEY_PAY_SUCCESS
        EventBus.getDefault().post(evnet)
        finish()
    }



    /**
     * 支付宝支付请求
     */
    fun requestPaySubmitForAliPay() {
        val requestQuery = PaySubmitRequestQuery()
        requestQuery.dir = "Oms"
        requestQuery.action = AIIAction.ONE //使用枚举类型
        requestQuery.payType=1
        requestQuery.payment=1
        requestQuery.isBalance = 2
        requestQuery.payNum = year
        requestQuery.coupon_id = cid
        // The anonymous object is both the response handler and the AliPayResultListener. Passing
        // this to toPay therefore routes the Alipay result to the three callbacks below.
        App.aiiRequest?.send(requestQuery, object : AIIResponse<PaySubmitResponseQuery>(this, true), AliPayUtils.AliPayResultListener {
            override fun onSuccess(response: PaySubmitResponseQuery, index: Int) {
                super.onSuccess(response, index)

                alipay?.toPay(response.aliPay, this)

            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }

            /**
             * 支付宝支付成功
             */
            override fun aliPaySucceed() {
                // Only a successful Alipay result reloads the user. Cancel and failure just show a
                // toast and leave the screen open.
                BaseUtil.showToast("支付成功")
                requestUserDetails()
            }


            /**
             * 支付宝支付取消
             */
            override fun aliPayCancel() {
                BaseUtil.showToast("支付关闭")
            }

            /**
             * 支付宝支付失败
             */
            override fun aliPayDefeat() {
                BaseUtil.showToast("未知错误")
            }
        })
    }

    /***
     * 插入vip介绍
     */
    fun requestArticleDetailsForDes() {
        val requestQuery = ArticleDetailsRequestQuery()
        requestQuery.dir = "Cms"
        requestQuery.action = AIIAction.EIGHT //使用枚举类型
        requestQuery.id=0
        App.aiiRequest?.send(requestQuery, object : AIIResponse<ArticleDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Loads the HTML with a null base URL and falls back to an empty page when content
                // is null.
                web_openvip.loadDataWithBaseURL(null, response.articles?.content ?: "", "text/html", "utf-8", null)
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
     * Receives any String posted to EventBus. Only the exact value "success" closes the screen.
     */
    @Subscribe
    fun getEventBus(str: String){
        if (str=="success"){
            finish()
        }
    }

    /**
     * Pairs with the register call in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }




    override  fun onPause() {
        super.onPause()
        wasPaused = true
    }

    /**
     * The static coupon_id is not cleared here, so every later pause and resume with a non-empty
     * id posts ClipCoupon again.
     */
    override fun onResume() {
        super.onResume()
        if (wasPaused == true){
            if (Youhuiquan2Activity.coupon_id.isNullOrEmpty()){

            }else{
                updata()
            }
            wasPaused = false
        }
    }
    private fun updata(){


        // The body carries a name field, the session id in s, type "2" and the picked coupon_id.
        val url = Api.BASE_URL + "/api/Coupon/ClipCoupon"
        val jsonObject = JSONObject()
        jsonObject.put("n", "ClipCoupon")
        jsonObject.put("s",PacketUtil.session_id)
        jsonObject.put("type", "2")
        jsonObject.put("coupon_id", Youhuiquan2Activity.coupon_id)
        val requestJson = jsonObject.toString()
        // 打印时去掉会话标识
        val logJson = JSONObject(requestJson)
        logJson.remove("s")
        println("优惠后价格请求参数:"+logJson)
        httpUtils?.postJson(url, requestJson, object : HttpUtils.HttpCallback {
            override fun onStart() {}

            override fun onSuccess(data: String) {
                println("优惠后价格返回值：" + data)
                // Gson parses the reply into Upmoney. The coupon and order fields are read from
                // its data object.
                val mainBean = Gson().fromJson<Upmoney>(data, Upmoney::class.java)
                cid = mainBean.data.coupon_id
                cprice = mainBean.data.coupon_price
                cmoney = mainBean.data.order_price
                tx_mg.text = cprice +"元优惠券"
                // For example, with vipPrice 198.0 and cprice "20", year 1 shows "￥178.0". For
                // years 3 and 4 the price text is left unchanged.
                var tem = cprice!!.toFloat()
                vipPrice = vipPrice!! - tem
                if (year==1){
                    tv_openvip_price.text = "￥" + vipPrice
                }
                if (year==2){
                    // The two-year price (double_price, 9.5折) less the coupon, as it is charged.
                    tv_openvip_price.text = "￥" + (vipDouble!! - tem)

                }


                // Restores the undiscounted price, so repeated ClipCoupon replies never subtract
                // the coupon twice.
                vipPrice = vipPrice!! + tem
            }

            override fun onError(msg: String) {
                // cid keeps its earlier value, so a later payment still sends the last coupon that
                // was applied successfully.
                BaseUtil.showToast("优惠券使用失败，请重试")
            }

            override fun onFinsh() {
            }
        })
    }



}
