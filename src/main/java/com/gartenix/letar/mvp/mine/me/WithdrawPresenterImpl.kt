/*
 * Runs a withdrawal flow over App.aiiRequest, with both SMS requests using the stored mobile from
 * Constants.userInfo rather than a typed number. start and requestWithdrawCode send the action ONE
 * SMS request. requestWithdraw sends action TWO with the view's code, and that request's success
 * passes smsKey to a Fina submission built from the view's type, amount, name and account plus a
 * stored bankId. Only the submission reports back to the view. Each entry point dereferences
 * getContext() with !!, so the weakly held Context must still be alive.
 */
package com.gartenix.letar.mvp.mine.me

import android.content.Context
import com.gartenix.entitylibary.request.ForwardSubmitRequestQuery
import com.gartenix.entitylibary.request.SmsCodeRequestQuery
import com.gartenix.entitylibary.response.SmsCodeResponseQuery
import com.gartenix.letar.base.App
import com.gartenix.letar.base.Constants
import com.gartenix.letar.mvp.mine.BasicPresenter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil

class WithdrawPresenterImpl(v: WithdrawContract.View) :
    BasicPresenter<WithdrawContract.View>(v), WithdrawContract.Presenter {

    var view: WithdrawContract.View? = null


    override fun requestWithdraw() {
        requestVerificationSmsCode(getContext()!!)
    }

    override fun requestWithdrawCode(){
        requestSmsCode(getContext()!!)
    }

    /**
     * A code is sent as soon as the presenter starts, so a later requestWithdrawCode sends another
     * one.
     */
    override fun start() {
        super.start()
        requestSmsCode(getContext()!!)
    }

    fun requestSmsCode(context: Context) {
        val smsCodeRequestQuery = SmsCodeRequestQuery()
        smsCodeRequestQuery.dir = "Base"
        smsCodeRequestQuery.action = AIIAction.ONE
        // A null userInfo sends a null mobile instead of stopping the request.
        smsCodeRequestQuery.mobile = Constants.userInfo?.mobile
        smsCodeRequestQuery.type = 6

        App.aiiRequest?.send(smsCodeRequestQuery, object :
            AIIResponse<SmsCodeResponseQuery>(context, false) {
            override fun onSuccess(response: SmsCodeResponseQuery, index: Int) {
                super.onSuccess(response, index)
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
     * 请求验证短信验证码，获取smskey
     * smskey作为提现申请接口参数
     */
    fun requestVerificationSmsCode(context: Context) {
        val smsCodeRequestQuery = SmsCodeRequestQuery()
        smsCodeRequestQuery.dir = "Base"
        smsCodeRequestQuery.action = AIIAction.TWO
        smsCodeRequestQuery.type = 6
        smsCodeRequestQuery.mobile = Constants.userInfo?.mobile
        // Only the code comes from the view; the mobile is the same stored number that
        // requestSmsCode used.
        smsCodeRequestQuery.code = getView()?.getWithdrawCode()

        App.aiiRequest?.send(smsCodeRequestQuery, object :
            AIIResponse<SmsCodeResponseQuery>(context, false) {
            override fun onSuccess(response: SmsCodeResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Uses the presenter's Context, read from the weak reference again when the
                // response arrives, rather than the context argument.
                requestForwardSubmit(
                    this@WithdrawPresenterImpl.getContext()!!,
                    response.smsKey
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
     * 提现申请
     */
    fun requestForwardSubmit(context: Context, smsKey: String) {
        val forwardSubmitRequestQuery = ForwardSubmitRequestQuery()
        forwardSubmitRequestQuery.dir = "Fina"
        // The action sent is whatever AIIAction the view returns from getType.
        forwardSubmitRequestQuery.action = getView()?.getType()
        // bankId is read from stored values under the key "bankId" via AiiUtil, not from the view.
        forwardSubmitRequestQuery.bankId = AiiUtil.getInt(context, "bankId")
        // The !! throws if getView() returns null, while the other fields below accept null.
        forwardSubmitRequestQuery.price = getView()?.getWithdrawMoney()!!
        forwardSubmitRequestQuery.aliName = getView()?.getAliname()
        forwardSubmitRequestQuery.aliaccount =  getView()?.getAliaccount()
        forwardSubmitRequestQuery.smsKey = smsKey

        App.aiiRequest?.send(forwardSubmitRequestQuery, object : AIIResponse<ResponseQuery>(context, false) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                getView()?.onWithdrawSuccess()
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                // The error callback fires before the server's message is shown as a toast; a
                // transport failure triggers neither.
                getView()?.onWithdrawError()
                BaseUtil.showToast(content)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }


}
