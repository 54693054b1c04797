package com.gartenix.masterlive.ui.openclass

import android.content.Context
import com.gartenix.entitylibary.response.PaySubmitResponseQuery
import com.gartenix.letar.etity.MuluChapter
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.net.AIIResponse

/**
 * The payment code picks the branch in onSuccess: 2 is WeChat Pay, 1 is Alipay, 3 is balance. Any
 * other value only runs the base handling.
 */
class PaySubmitCallback(private val fragment: CourseCatalogFragment, private val payment: Int, private val chapter: MuluChapter, context: Context, flag: Boolean) :
    AIIResponse<PaySubmitResponseQuery>(context, flag) {


    /**
     * 请求成功回调
     * @param response 请求成功返回的数据
     * @param index 第几个实体类
     */
    override fun onSuccess(response: PaySubmitResponseQuery?, index: Int) {
        super.onSuccess(response, index)
        // 2: 微信支付, 1: 支付宝, 3: 余额支付
        when (payment) {
            2 -> {
                WXUtils.pay(fragment.context, response?.wxPay)
            }
            1 -> {
                // The Alipay result is routed through AliPayResultHandler, which wraps this
                // purchase (fragment and chapter).
                fragment.aliPayUtils?.toPay(response?.aliPay, AliPayResultHandler(RequestPaySubmitCallback(fragment, chapter)))
            }
            // Balance payment needs no third-party step, so the dialog is closed and the listener
            // is told right away.
            3 -> {
                if (fragment.payDialog?.isShowing!!) {
                    fragment.payDialog?.dismiss()
                }
                fragment.onPayListener?.onPay(chapter)
            }
        }

    }

    /**
     * 请求错误回调
     * @param content 请求错误返回字符串
     * @param status 状态码
     * @param index 第几个实体类
     */
    override fun onServiceError(content: String?, status: Int, index: Int) {
        super.onServiceError(content, status, index)

    }

}
