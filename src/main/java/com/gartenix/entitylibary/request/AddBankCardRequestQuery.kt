/*
 * Carries bank card details on a RequestQuery; every field starts null except the non-null
 * bankType, which starts at 1.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class AddBankCardRequestQuery : RequestQuery() {

    var cardUserName: String? = null
    var bankAddress: String? = null
    var bankName: String? = null
    var cardNum: String? = null
    var bankType = 1
    var mobile: String? = null
    var smsKey: String? = null

}
