/*
 * Callbacks for the three outcomes of a WXPay attempt: succeeded, failed or cancelled.
 */
package com.gartenix.letar.ui.course.interfaces

interface WXPayListener {
    fun WXPaySucceed()
    fun WXPayFail()
    fun WXPayCancel()
}
