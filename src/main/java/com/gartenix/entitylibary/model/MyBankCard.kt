/*
 * Holds one saved bank card: bank id and name, card number and mobile.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class MyBankCard : Entity() {
    /**
     * bankId : 1
     * bankName : 中国农业银行
     */
    var bankId: Int? = null
    var bankName: String? = null
    var cardNum: String? = null
    var mobile: String? = null
}
