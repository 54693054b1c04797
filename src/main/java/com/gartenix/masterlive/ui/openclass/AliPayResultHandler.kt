/*
 * Handles the Alipay payment result: success closes the course fragment's pay dialog and reports
 * the paid chapter to its pay listener, while cancel and failure only show a toast.
 */
package com.gartenix.masterlive.ui.openclass

import com.gartenix.letar.utils.AliPayUtils
import com.gartenix.letar.utils.BaseUtil

class AliPayResultHandler(private val paySubmitCallback: RequestPaySubmitCallback) : AliPayUtils.AliPayResultListener {
    override fun aliPaySucceed() {
        if (paySubmitCallback.courseFragment.payDialog?.isShowing!!) {
            paySubmitCallback.courseFragment.payDialog?.dismiss()
        }
        // The listener receives the chapter stored on the submit callback.
        if (paySubmitCallback.courseFragment.onPayListener != null) {
            paySubmitCallback.courseFragment.onPayListener?.onPay(paySubmitCallback.chapter)
        }
    }

    override fun aliPayCancel() {
        BaseUtil.showToast("支付取消")
    }

    override fun aliPayDefeat() {
        BaseUtil.showToast("支付失败")

    }
}
