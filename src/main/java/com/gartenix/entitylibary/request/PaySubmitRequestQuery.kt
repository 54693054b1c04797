/*
 * Carries payment fields on a RequestQuery; every field is nullable, yet most of them start with a
 * value.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class PaySubmitRequestQuery : RequestQuery() {
    var courseId: Long? = null
    var section: Long? = null
    var payType: Int? = 1
    var payment: Int? = 0

    //是否使用余额支付
    var isBalance: Int? = 1
    /**
     * price is a Double that starts at 0.0, while payType, isBalance and payNum start at 1 and
     * courseId, section and coupon_id start null.
     */
    var price: Double? = 0.0
    var payNum: Int? = 1
    //优惠券id
    var coupon_id: String? = null

}
