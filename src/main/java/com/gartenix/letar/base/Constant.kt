/*
 * App-wide keys: the JavaScript bridge object name, event and extra names for payment and
 * organisation data, and a design width.
 */
package com.gartenix.letar.base

object Constant {
    /**
     * 与JS交互的对象名称
     */
    val JS_INTERACTIVE_NAME = "androidToJs"
    val ON_ORDER_PAY = "on_order_pay"//余额支付完成
    val IS_SET_PAY_PASSWORD = "is_set_pay_password"


    val DESIGN_WIDTH = 375f


    // 支付成功
    val ON_PAY_SUCCESS = "on_pay_success"
    val ORG_TITLE = "org_title"
    val ORG_CONTENT = "org_content"
    val ORG_ID = "org_id"
    val ORG_ACTION = "org_action"
}
