/*
 * Runs a screen where the user asks to withdraw wallet balance to a bank card or to Alipay. On
 * init it sets up listeners and a custom amount keyboard, then loads withdrawal info (balance, fee
 * rate, minimum, explanation, recommended channel), which sets type and calls setRecommend. The
 * type, bankCardId and the three input fields feed verifyCompleteBtnCanClick, which runs again on
 * each text change, channel switch, bank card result and resume. Submitting checks the minimum,
 * the balance and VIP or user type in that order, then posts the application and opens the details
 * screen when the code is "200".
 */
package com.gartenix.letar.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Const
import com.gartenix.letar.base.Constants
import com.gartenix.letar.model.WithdrawalInfoModel
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.MoneyTextWatcher
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.CommonDialog
import com.gartenix.widgets.imageselector.utils.StringUtils
import com.gartenix.widgets.keyboard.KeyboardView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.lxf_activity_withdraw.*
import org.json.JSONObject

/**
 * 提现
 */
@ContentView(R.layout.lxf_activity_withdraw)
class WithdrawActivity : BaseKtActivity(), View.OnClickListener {

    /**
     * Read by setRecommend and verifyCompleteBtnCanClick and sent as the "type" field; the
     * server's recommend value overwrites it once withdrawal info loads.
     */
    var type = 2// 1 银行卡提现 2 支付宝提现
    /**
     * -1 means no card picked yet, which keeps the button disabled in bank card mode; set from the
     * CARD_NUM extra the bank card screen returns.
     */
    var bankCardId = -1
    /**
     * Sent as "bankId" in every application, Alipay mode included, where it stays empty unless a
     * card was picked.
     */
    var bankId: String = ""


    /**
     * Written only by requestArticleDetailsForMinMoney and used only in the amount hint.
     */
    var minMoney: String? = null
    private var keyboardView: KeyboardView? = null
    /**
     * Becomes true on the first window focus change; until then the focus listener skips
     * refreshKeyboardOutSideTouchable.
     */
    private var isUiCreated = false
    /**
     * Minimum amount in yuan checked on submit; stays 50 unless the withdrawal info response
     * supplies its limit.
     */
    private var limit: Float = 50.0F
    private lateinit var httpUtils: HttpUtils
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("提现")
        setRightBtnText("提现记录")
        setRightBtnTextColorRes(R.color.right_title)

        // Must be created before initDate, because getArticleDetailsForDes posts through it at
        // once.
        httpUtils = HttpUtils()

        initDate()
        initListener()

        setKeyBoard()

        // Seeds balance from cached user info so submit can work before withdrawal info arrives;
        // that response later replaces it.
        balance = Constants.userInfo?.balance!!

    }

    private fun setKeyBoard() {
        keyboardView = KeyboardView(this, window.decorView, edt_withdraw_money, false)
        edt_withdraw_money.setOnClickListener {
            keyboardView?.show()
        }
        edt_withdraw_money.setOnFocusChangeListener { view, hasFocus ->
            //主动收起键盘时，重置view
            if (null != keyboardView) {
                // Passes true when focus leaves the field and false when it returns.
                if (isUiCreated) keyboardView?.refreshKeyboardOutSideTouchable(!hasFocus)
            }
            if (hasFocus) {
                // 使用自定义键盘，隐藏系统输入法
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(edt_withdraw_money.windowToken, 0)
            }
        }
        // This watcher and the one added in textChangeListener both observe the amount field.
        edt_withdraw_money.addTextChangedListener(MoneyTextWatcher(edt_withdraw_money))

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first closes the custom keyboard and consumes the event, so only a later press
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardView != null && keyboardView!!.isShowing) {

            keyboardView?.dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        isUiCreated = true
    }

    override fun onDestroy() {
        keyboardView?.releaseResources()
        super.onDestroy()
    }

    private fun initDate() {

        getArticleDetailsForDes()
    }

    private fun initListener() {
        ll_withdraw_btnbankcard.setOnClickListener(this)
        ll_withdraw_btnalipay.setOnClickListener(this)
        btn_withdraw_next.setOnClickListener(this)
        ll_withdraw_bankcard.setOnClickListener(this)
        tv_withdraw_all.setOnClickListener(this)
        setRightBtnClickListener(this)

        textChangeListener(edt_withdraw_money)
        textChangeListener(edt_ali_account)
        textChangeListener(edt_ali_name)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right_action -> {
                switchToActivity(WithdrawRecordingActivity::class.java)
            }
            R.id.ll_withdraw_btnalipay -> {
                type = 2
                setRecommend()
            }
            R.id.ll_withdraw_btnbankcard -> {
                type = 1
                setRecommend()
            }
            R.id.btn_withdraw_next -> {
                // The amount text is parsed as Float; the button is enabled only for non-empty
                // text. With limit 50 and input 30 the toast reads "提现金额至少为50.0元", because a Float
                // interpolates with a decimal.
                if (edt_withdraw_money.text.toString().toFloat() < limit) {
                    BaseUtil.showToast("提现金额至少为${limit}元")
                }
                else if (!StringUtils.isEmptyString(balance)) {
                    // With balance "100.00" and input 120, 120 > 100.0, so the insufficient
                    // balance toast is shown.
                    if (edt_withdraw_money.text.toString().toFloat() > balance.toFloat()) {
                        BaseUtil.showToast("你的钱包余额不足")
                    } else if (Constants.userInfo?.vipStatus != 1 && Constants.userInfo?.userType != 2 && Constants.userInfo?.userType != 3) {
                        initDialogWithdrawNoAuthority()
                    } else {
                        AiiUtil.formatDouble(
                            edt_withdraw_money.text.toString().toDouble()
                        )
                        // The amount is sent as the raw field text.
                        getWithdrawal(type.toString(),
                            edt_ali_account.text.toString().trim(),
                            edt_ali_name.text.toString().trim(),
                            edt_withdraw_money.text.toString()
                        )
                    }
                } else {
                    BaseUtil.showToast("获取余额失败，请稍后再试")
                }
            }
            R.id.ll_withdraw_bankcard -> {
                val bundle = Bundle()
                bundle.putBoolean("isFinish", true)
                switchToActivityForResult(
                    MyBankCradActivity::class.java,
                    bundle,
                    Const.REQUEST_BANK
                )
            }
            R.id.tv_withdraw_all -> {
                // Fills the amount with the whole balance text; the text watchers then re-check
                // the button.
                edt_withdraw_money.setText(balance)
            }
        }
    }

    private fun setRecommend() {
        // Shows the bank card row for type 1 or the Alipay fields for type 2 and swaps the button
        // backgrounds; any other type leaves the views as they are.
        if (type == 1) {
            img_withdraw_alipay_select.visibility = View.GONE
            ll_withdraw_btnalipay.setBackgroundResource(R.drawable.bg_gray_border_ellipse)
            ll_withdraw_bankcard.visibility = View.VISIBLE
            ll_withdraw_alipay.visibility = View.GONE
            ll_withdraw_btnbankcard.setBackgroundResource(R.drawable.bg_canary_yellow_border_ellipse)
        } else if (type == 2) {
            img_withdraw_alipay_select.visibility = View.VISIBLE
            ll_withdraw_btnalipay.setBackgroundResource(R.drawable.bg_blue_border_ellipse)
            img_withdraw_alipay_select.setImageResource(R.drawable.icon_recommend_selected)
            ll_withdraw_bankcard.visibility = View.GONE
            ll_withdraw_alipay.visibility = View.VISIBLE
            ll_withdraw_btnbankcard.setBackgroundResource(R.drawable.bg_gray_border_ellipse)
        }
        // Re-checked here because the required fields differ by type.
        btn_withdraw_next.isEnabled = verifyCompleteBtnCanClick()

    }

    /**
     * 没有提现权限dialog
     */
    private fun initDialogWithdrawNoAuthority() {
        // The sure button only closes the dialog; the cancel button, labelled to become VIP,
        // closes it and opens the VIP screen.
        val dialog = CommonDialog(this)
        dialog.setTitle("你没有提现权限！")
        dialog.setContent("目前提现功能仅对VIP用户开放，请开通 VIP后重试，谢谢！")
        dialog.setSureText("OK")
        dialog.setCancelText("立即成为VIP")
        dialog.setSureTextColor(Color.parseColor("#3AA0FF"))
        dialog.setCancelTextColor(Color.parseColor("#3AA0FF"))
        dialog.setContentSize(12)
        dialog.show()
        dialog.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
        dialog.setOnCancelClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                switchToActivity(VipOpenActivity::class.java)
            }
        })
    }

    /**
     * 提现条约
     */
    private fun getArticleDetailsForDes() {
        val url = Api.API + "/Fina/withdrawalInfo"
        val params2 = JSONObject()
        // The session id goes under "s", the same envelope applyWithdrawal uses.
        params2.put("s", PacketUtil.session_id)
        httpUtils.postJson(url, params2.toString(), object : HttpUtils.HttpCallback {
            override fun onStart() {
            }

            override fun onSuccess(data: String?) {
                val gson = Gson()
                val json =
                    gson.fromJson(data!!, WithdrawalInfoModel::class.java)
                // The server balance replaces the cached one used by the submit checks and the
                // "all" button.
                balance = json.data.balance

                edt_ali_name.setText(Constants.userInfo!!.realname)
                tv_wallet_balance.text = "${balance}元"
                tv_withdraw_service_charge.text = "提现金额（收取${json.data.rate}%服务费）"
                tv_withdraw_explain.text = json.data.explain
                    .replace("规则说明：<br />\r\n","")
                    .replace("<br />","")
                btn_withdraw_next.text = json.data.title

                // Parsed from text, so "100" becomes 100.0 for the submit check.
                limit = json.data.limit.toFloat()

                // "1" picks bank card and "2" Alipay; any other value keeps the current type, but
                // setRecommend still runs.
                if (json.data.recommend == "1") {
                    type = 1
                } else if (json.data.recommend == "2") {
                    type = 2
                }
                setRecommend()
            }

            override fun onError(msg: String?) {
                // On failure only the balance label is filled from cached user info; limit stays
                // 50 and type stays 2.
                tv_wallet_balance.text = "${Constants.userInfo?.balance}元"
            }

            override fun onFinsh() {

            }
        })
    }

    /**
     * Posts {"s": session, "q": {type, bankId, aliAccount, aliName, price}}; every field is sent
     * whatever the type.
     */
    private fun getWithdrawal(type:String, aliAccount: String, aliName: String, price: String) {
        val url = Api.API + "/Fina/applyWithdrawal"
        val params2 = JSONObject()
        params2.put("s", PacketUtil.session_id)

        val params = JSONObject()
        params.put("type", type)
        params.put("bankId", bankId)
        params.put("aliAccount", aliAccount)
        params.put("aliName", aliName)
        params.put("price", price)

        params2.put("q", params)

        httpUtils.postJson(url, params2.toString(), object : HttpUtils.HttpCallback {
            override fun onStart() {
                // The progress dialog is shown here and dismissed in both onSuccess and onError.
                progressDialogShow()
            }

            override fun onSuccess(data: String?) {
                progressDialogDismiss()
                val json = JSONObject(data)
                // The code is compared as a string; on "200" the data field is itself a JSON
                // string, parsed again to read withdrawal_id before the details screen opens and
                // this one finishes.
                if ("200" == json.getString("code")) {
                    BaseUtil.showToast("提现申请成功")
                    val json = JSONObject(json.getString("data"))
                    val id = json.getString("withdrawal_id")
                    switchToActivity(WithdrawDetailsActivity::class.java, "withdrawal_id" to id)
                    finish()
                } else if (json.has("msg")) {
                    BaseUtil.showToast(json.getString("msg"))
                } else {
                    BaseUtil.showToast("申请提现失败")
                }
            }

            override fun onError(msg: String?) {
                progressDialogDismiss()
                BaseUtil.showToast(msg)
            }

            override fun onFinsh() {

            }
        })
    }

    /**
     * 请求单次最低提现金额
     */
    fun requestArticleDetailsForMinMoney() {
        // Requests the Cms article with action FIFTEEN and id 0; its content becomes minMoney and
        // is appended to the amount hint.
        val query = ArticleDetailsRequestQuery()
        query.setDir("Cms")
        query.setAction(AIIAction.FIFTEEN)
        query.setId(0)
        App.aiiRequest?.send(query, object :
            AIIResponse<ArticleDetailsResponseQuery>(this, false) {
            override fun onSuccess(
                response: ArticleDetailsResponseQuery,
                index: Int
            ) {
                super.onSuccess(response, index)

                minMoney = response.articles?.content
                edt_withdraw_money.hint = "单次最低提现金额" + minMoney
            }

            override fun onServiceError(
                content: String?,
                status: Int,
                index: Int
            ) {
                super.onServiceError(content, status, index)

            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)

            }
        })
    }

    /**
     * Balance in yuan as text; the submit check treats an empty string as unknown.
     */
    private var balance: String = ""
    override fun onResume() {
        super.onResume()

        btn_withdraw_next.isEnabled = verifyCompleteBtnCanClick()
        // Each resume refetches user details, which refreshes the global user info read by the VIP
        // check and the name field.
        requestUserDetails()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the REQUEST_WITHDRAW result is OK, this screen finishes too.
        if (requestCode == Const.REQUEST_WITHDRAW) {
            if (RESULT_OK == resultCode) {
                this.finish()
            }
        }
        if (requestCode == Const.REQUEST_BANK && resultCode == RESULT_OK) {
            if (data != null) {
                val bank = data.getStringExtra(Const.Extra.BANK)//银行名称
                val carNum = data.getStringExtra(Const.Extra.CARD_NUM)
                // The card number extra is parsed to Int, shown as the tail number and marks a
                // card as chosen.
                bankCardId = carNum!!.toInt()

                bankId = data.getStringExtra(Const.Extra.BANK_ID)!!

                tv_withdraw_bankcard.text = "${bank}储蓄卡　尾号${bankCardId}"

                btn_withdraw_next.isEnabled = verifyCompleteBtnCanClick()
            }
        }
    }

    /**
     * 输入框内容变化监听
     */
    private fun textChangeListener(etView: EditText) {
        etView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke in the amount, account or name field re-checks the button.
                btn_withdraw_next.isEnabled = verifyCompleteBtnCanClick()
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    /***
     * 验证提交按钮是否可点击
     */
    fun verifyCompleteBtnCanClick(): Boolean {
        // With type 2, amount "60" and the account filled but the name empty, the result is false;
        // with type 1 only the amount and a picked card count.
        if (edt_withdraw_money.text.toString() == "") {
            return false
        }

        if (type == 1) {
            if (-1 == bankCardId) return false
        } else if (type == 2) {
            if (edt_ali_account.text.toString() == "") return false
            if (edt_ali_name.text.toString() == "") return false
        }

        return true
    }

    private fun requestUserDetails() {
        val query = UserDetailsRequestQuery()
        query.setDir("Cis")
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo = response?.userInfo
                // Replaces the global user info, then updates AIIConstant.USER_ID and moves the
                // file cache directory.
                Constants.userInfo = userInfo
                AIIConstant.USER_ID = userInfo!!.id

                AiiFileCache.changeDir(PacketUtil.getCacheDir(this@WithdrawActivity))

                // Resets the name field to the real name on every resume, overwriting any edit.
                edt_ali_name.setText(Constants.userInfo!!.realname)
            }
        })
    }

}
