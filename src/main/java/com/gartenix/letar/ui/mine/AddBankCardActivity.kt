/*
 * Collects a bank card number, holder name, phone number, SMS code and bank address, then adds the
 * card through three server calls in a fixed order. Submitting checks that no field is empty,
 * sends the number to getBankResult, and after a 1000 ms delay reads bankNumberRight. If the flag
 * is true, requestVerificationSmsCode confirms the SMS code, and its success calls
 * requestAddBankCard. bankNumberRight is shared state: the check's callbacks set it, the number
 * field's TextWatcher clears it on any edit, and the delayed runnable reads it. A successful check
 * appends the bank name in parentheses to the number field, so getBankNumber strips that suffix
 * before every request.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.gartenix.crocodilesecret.mvp.login.LoginHelper
import com.gartenix.entitylibary.request.SmsCodeRequestQuery
import com.gartenix.entitylibary.response.SmsCodeResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.SmscodeCountDown
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.lxf_activity_addbankcard.*

import org.json.JSONObject

@ContentView(R.layout.lxf_activity_addbankcard)
class AddBankCardActivity : BaseKtActivity(),View.OnClickListener {

    /**
     * Created in init before initListener, so it exists before any listener can call getBankResult
     * or requestAddBankCard.
     */
    private lateinit var httpUtils:HttpUtils

    private lateinit var smsCodeCountDown: SmscodeCountDown

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("绑定银行卡")
        httpUtils = HttpUtils()
        initDate()
        initListener()
    }

    private fun initDate() {
        smsCodeCountDown = SmscodeCountDown(60000,1000)
        smsCodeCountDown.setSmscodeBtn(tv_to_send_sms_code_for_addbank)
        // Throws if Constants.userInfo is null, so the user info must be loaded before this screen
        // opens.
        edt_addbank_name.setText(Constants.userInfo!!.realname)
    }

    private fun initListener() {
        btn_add_bankcard.setOnClickListener(this)
        tv_to_send_sms_code_for_addbank.setOnClickListener(this)
        // When the name field gains focus and the number field holds 15 or more characters, the
        // number is checked without a progress dialog. The length counts the raw field text,
        // including any name suffix from an earlier check.
        edt_addbank_name.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b){
                if (edt_addbank_number.text.toString().length >14){
                    getBankResult(false,getBankNumber())
                }
            }
        }
        edt_addbank_number.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An edited number must be checked again.
                bankNumberRight = false
            }
        })
    }

    /**
     * Removes every character in the range U+4E00–U+9FA5 and every parenthesis. For example,
     * "1234567890123456(N)" becomes "1234567890123456" when N is made only of such characters.
     * Spaces, Latin letters and other symbols are kept.
     */
    private fun getBankNumber() : String{
        val p = Pattern.compile("[\\u4E00-\\u9FA5]")
        return p.matcher(edt_addbank_number.text.toString()).replaceAll("").replace("(","").replace(")","")
    }

    /**
     * Set by the getBankResult callbacks, cleared when the number is edited, and read by the
     * delayed submit check.
     */
    private var bankNumberRight = false

    /**
     * Bank name from the last successful check, or null until one succeeds.
     */
    private var bankName:String?=null

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_to_send_sms_code_for_addbank->{
                var phoneNumber = edt_addbank_phone_number.text.toString().trim()
                // If verifyPhone rejects the number, nothing is sent from here.
                if (LoginHelper.verifyPhone(phoneNumber)){
                    requestSmsCode()
                }
            }
            R.id.btn_add_bankcard->{
                // The fields are checked in the order they appear here, and only the first empty
                // one is reported.
                if (TextUtils.isEmpty(edt_addbank_number.text)){
                    BaseUtil.showToast("银行卡号不能为空")
                    return
                }
                if (TextUtils.isEmpty(edt_addbank_name.text)){
                    BaseUtil.showToast("开卡人姓名不能为空")
                    return
                }
                if (TextUtils.isEmpty(edt_addbank_phone_number.text)){
                    BaseUtil.showToast("手机号码不能为空")
                    return
                }
                if (TextUtils.isEmpty(edt_addbank_verification_code.text)){
                    BaseUtil.showToast("验证码不能为空")
                    return
                }
                if (TextUtils.isEmpty(edt_addbank_bankaddress.text)){
                    BaseUtil.showToast("开户行地址不能为空")
                    return
                }
                getBankResult(true,getBankNumber())

                // The Handler is bound to the current thread's Looper. The decision uses whatever
                // value the check's callbacks have left in bankNumberRight when the runnable runs.
                Handler().postDelayed(object :Runnable{
                    override fun run() {
                        if (!bankNumberRight){
                            BaseUtil.showToast("请输入正确的银行卡号")
                        }else{
                            requestVerificationSmsCode()
                        }
                    }
                },1000)

            }
        }
    }


    /**
     * Asks the server to send a code to the entered phone number. Nothing is sent if
     * App.aiiRequest is null. On success the send button starts its countdown, and on failure only
     * the base handlers run.
     */
    fun requestSmsCode(){
        var smsCodeRequestQuery = SmsCodeRequestQuery()
        smsCodeRequestQuery.setDir("Base")
        smsCodeRequestQuery.setAction(AIIAction.ONE)
        smsCodeRequestQuery.mobile = edt_addbank_phone_number.text.toString()
        smsCodeRequestQuery.type = 1
        val aiiRequest = App.aiiRequest
        if(null != aiiRequest){
            aiiRequest.send(smsCodeRequestQuery, object : AIIResponse<SmsCodeResponseQuery>(this@AddBankCardActivity, false) {
                override fun onSuccess(response: SmsCodeResponseQuery, index: Int) {
                    super.onSuccess(response, index)
                    tv_to_send_sms_code_for_addbank.startCountDown()
                }
                override fun onFailure(content: String?, index: Int) {
                    super.onFailure(content, index)

                }
                override fun onServiceError(content: String?, status: Int, index: Int) {
                    super.onServiceError(content, status, index)
                }
            })
        }
    }

    /**
     * The progress dialog opened here stays up on success, because requestAddBankCard dismisses it
     * when its own response arrives. Failure and service errors dismiss it and show the server's
     * text.
     */
    fun requestVerificationSmsCode(){
        progressDialogShow()
        var smsCodeRequestQuery = SmsCodeRequestQuery()
        smsCodeRequestQuery.setDir("Base")
        smsCodeRequestQuery.setAction(AIIAction.TWO)
        smsCodeRequestQuery.type = 1
        smsCodeRequestQuery.mobile = edt_addbank_phone_number.text.toString()
        smsCodeRequestQuery.code = edt_addbank_verification_code.text.toString()
        val aiiRequest = App.aiiRequest
        if(null != aiiRequest){
            aiiRequest.send(smsCodeRequestQuery, object : AIIResponse<SmsCodeResponseQuery>(this@AddBankCardActivity, false) {
                override fun onSuccess(response: SmsCodeResponseQuery, index: Int) {
                    super.onSuccess(response, index)
                    requestAddBankCard()
                }
                override fun onFailure(content: String?, index: Int) {
                    super.onFailure(content, index)
                    progressDialogDismiss()
                    BaseUtil.showToast(content)
                }
                override fun onServiceError(content: String?, status: Int, index: Int) {
                    super.onServiceError(content, status, index)
                    progressDialogDismiss()
                    BaseUtil.showToast(content)
                }
            })
        }
    }

    fun requestAddBankCard(){
        // The request body has the form {"s": session id, "q": {cardNum, cardUserName,
        // bankAddress, mobile}}. cardNum is taken from getBankNumber, so it is sent without the
        // name suffix.
        var url = Api.API+"/Fina/newAddBankCard"
        val jsonObject = JSONObject()
        jsonObject.put("s", PacketUtil.session_id)
        val jsonObjectQ = JSONObject()
        jsonObjectQ.put("cardNum", getBankNumber() )
        jsonObjectQ.put("cardUserName", edt_addbank_name.text.toString() )
        jsonObjectQ.put("bankAddress", edt_addbank_bankaddress.text.toString())
        jsonObjectQ.put("mobile", edt_addbank_phone_number.text.toString())

        jsonObject.put("q",jsonObjectQ)
        httpUtils.postJson(
            url,
            jsonObject.toString(),
            object : HttpUtils.HttpCallback {
                override fun onStart() {
                }
                override fun onSuccess(data: String?) {
                    progressDialogDismiss()
                    var jsonObject = JSONObject(data)
                    // code is read as a string and compared with "200". Any other value shows the
                    // server's msg.
                    if("200".equals(jsonObject.getString("code"))){
                        BaseUtil.showToast("添加成功")
                    }else{
                        BaseUtil.showToast(jsonObject.getString("msg"))
                    }

                    // The screen closes after any parsed response, whether or not the code was
                    // 200. Only onError keeps it open.
                    finish()
                }
                override fun onFinsh() {

                }
                override fun onError(msg: String?) {
                    progressDialogDismiss()
                    BaseUtil.showToast(msg)
                }
            }
        )
    }
    //BOC 中国银行  ABC 农业银行   ICBC 工商银行   CCB 建设银行  BCM/COMM 交通银行  CMBC 民生银行   CMB 招商银行  PSBC 邮政储蓄银行
    fun requestGetCardName(bankName: String): String? {
        if (bankName.equals("BOC")) {
            return "中国银行"
        } else if (bankName.equals("ABC")) {
            return "农业银行"
        } else if (bankName.equals("ICBC")) {
            return "工商银行"
        } else if (bankName.equals("CCB")) {
            return "建设银行"
        } else if (bankName.equals("BCM")||bankName.equals("COMM")) {
            return "交通银行"
        } else if (bankName.equals("CMBC")) {
            return "民生银行"
        } else if (bankName.equals("CMB")) {
            return "招商银行"
        } else if (bankName.equals("PSBC")) {
            return "邮政储蓄银行"
        }
        return null
    }

    //此方法用来验证银行卡号的有效性与卡所属的银行
    private fun getBankResult(showProgressDialog:Boolean,bankNumber:String){
        // The request body is {"s": session id, "q": {"cardNum": bankNumber}}.
        var url = Api.API+"/Fina/verifyBankCardCode"
        val jsonObject = JSONObject()
        jsonObject.put("s",PacketUtil.session_id)
        val jsonObjectQ = JSONObject()
        jsonObjectQ.put("cardNum", bankNumber)
        jsonObject.put("q",jsonObjectQ)
        httpUtils.postJson(
            url,
            jsonObject.toString(),
            object : HttpUtils.HttpCallback {
                override fun onStart() {
                    if (showProgressDialog)
                        progressDialogShow()
                }
                override fun onSuccess(data: String?) {
                    var jsonObject = JSONObject(data)
                    // This runs even when no dialog was shown, which happens on the
                    // focus-triggered check.
                    progressDialogDismiss()
                    if("200".equals(jsonObject.getString("code"))){
                        // The data field holds a JSON string that is parsed a second time to read
                        // name.
                        val jsonObject = JSONObject(jsonObject.getString("data"))
                        bankName = jsonObject.getString("name")
                        // For example, a bankNumber of "6222000011112222" with name N becomes
                        // "6222000011112222(N)". getBankNumber later strips the suffix again.
                        edt_addbank_number.setText("$bankNumber($bankName)")
                        // This must come after setText, because setText fires the TextWatcher,
                        // which clears the flag.
                        bankNumberRight = true
                    }else{
                        bankNumberRight = false
                        // The field is reset to its current text stripped by getBankNumber, which
                        // drops a name suffix left by an earlier check.
                        edt_addbank_number.setText(getBankNumber())
                        BaseUtil.showToast(jsonObject.getString("msg"))
                    }
                }
                override fun onFinsh() {
                }
                override fun onError(msg: String?) {
                    bankNumberRight = false
                    progressDialogDismiss()
                    BaseUtil.showToast(msg)
                }
            }
        )
    }

    /**
     * Returns true only for an exact, case-sensitive match with one of the nine codes listed here.
     */
    private fun verificationBank(bankName:String):Boolean{
        if(bankName.equals("BOC") ||
            bankName.equals("ABC") ||
            bankName.equals("ICBC") ||
            bankName.equals("CCB") ||
            bankName.equals("BCM") ||
            bankName.equals("CMB") ||
            bankName.equals("CMBC") ||
            bankName.equals("PSBC") ||
            bankName.equals("COMM"))
            return true
        return false
    }
}
