/*
 * Runs a three-step phone rebind over App.aiiRequest. getCode sends an action ONE SMS request for
 * the phone the view holds. sure sends action TWO with that phone and the typed code, and that
 * request's success hands smsKey to a Cis UserChangeBind request, whose success calls
 * onEditPhoneSuccess. Each step reads the view's fields when it is sent, and getView() is never
 * null here because the constructor takes a non-null view.
 */
package com.gartenix.letar.mvp.mine.me

import com.gartenix.entitylibary.request.SmsCodeRequestQuery
import com.gartenix.entitylibary.request.UserLoginRequestQuery
import com.gartenix.entitylibary.response.SmsCodeResponseQuery
import com.gartenix.letar.base.App
import com.gartenix.letar.mvp.mine.BasicPresenter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse

class ChangePhonePresenterImpl(v: ChangePhoneContract.View) :
    BasicPresenter<ChangePhoneContract.View>(v), ChangePhoneContract.Presenter {

    var view: ChangePhoneContract.View? = null

    /**
     * Starts the verify-then-rebind chain; the rebind request is sent only from the verification's
     * onSuccess.
     */
    override fun sure() {
        requestVerificationSmsCode()
    }

    override fun getCode() {
        requestSmsCode()
    }

    /**
     * Asks the server to send a code to the phone typed in the view; only success and service
     * errors reach the view, and onFailure defers to the base handler alone.
     */
    fun requestSmsCode(){
        val smsCodeRequestQuery = SmsCodeRequestQuery()
        smsCodeRequestQuery.dir = "Base"
        smsCodeRequestQuery.action = AIIAction.ONE
        smsCodeRequestQuery.mobile = getView()?.getEditPhonePhone()
        // Same type value as requestVerificationSmsCode sends.
        smsCodeRequestQuery.type = 4

        // The safe call skips the send entirely when App.aiiRequest is null.
        App.aiiRequest?.send(smsCodeRequestQuery, object :
            AIIResponse<SmsCodeResponseQuery>(getContext()) {
            override fun onSuccess(response: SmsCodeResponseQuery, index: Int) {
                super.onSuccess(response, index)
                getView()?.onGetCodeSuccess()
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                getView()?.onGetCodeError()
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }


    /**
     * 请求验证短信验证码，获取smskey
     * smskey作为换绑手机接口参数
     */
    fun requestVerificationSmsCode() {
        val smsCodeRequestQuery = SmsCodeRequestQuery()
        smsCodeRequestQuery.dir = "Base"
        smsCodeRequestQuery.action = AIIAction.TWO
        smsCodeRequestQuery.type = 4
        smsCodeRequestQuery.mobile = getView()?.getEditPhonePhone()
        smsCodeRequestQuery.code = getView()?.getEditPhoneCode()

        App.aiiRequest?.send(smsCodeRequestQuery, object :
            AIIResponse<SmsCodeResponseQuery>(getContext()) {
            override fun onSuccess(response: SmsCodeResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // The rebind is sent only from here, so it never goes out without an smsKey from a
                // successful verification.
                requestUserChangeBind(response.smsKey)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                // A rejected code produces no view callback beyond what the base handler does.
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }

    /**
     * 请求换绑手机号
     */
    fun requestUserChangeBind(smsKey:String) {
        val userLoginRequestQuery = UserLoginRequestQuery()
        userLoginRequestQuery.dir = "Cis"
        userLoginRequestQuery.namespace = "UserChangeBind"
        userLoginRequestQuery.action = AIIAction.ONE
        // The phone is read from the view again rather than carried over from verification, so
        // editing it between steps changes the number that is sent.
        userLoginRequestQuery.mobile = getView()?.getEditPhonePhone()
        userLoginRequestQuery.smsKey = smsKey

        App.aiiRequest?.send(userLoginRequestQuery, object : AIIResponse<ResponseQuery>(getContext()) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                getView()?.onEditPhoneSuccess()

            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                // The server's error text is shown as a toast, and onEditPhoneSuccess is not
                // called.
                BaseUtil.showToast(content)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }

}
