/*
 * Carries only a nullable cardNumber string on a RequestQuery.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

/** 描述: 获取银行类型名称
 */
class GetCardNameRequestQuery : RequestQuery() {

    var cardNumber:String? = null
}
