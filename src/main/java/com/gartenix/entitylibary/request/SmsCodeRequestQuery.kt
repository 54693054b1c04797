/*
 * Carries mobile, type, code and smscodeId on a RequestQuery, plus an optional BaseWhere.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.json.annotation.JSONField
import com.gartenix.openapi.model.BaseWhere
import com.gartenix.openapi.model.RequestQuery

class SmsCodeRequestQuery : RequestQuery() {
    /**
     * 手机号
     */
    var mobile: String? = null
    var type: Int = 0
    var code: String? = null
    /**
     * Starts at -1, while type starts at 0 and mobile and code start null.
     */
    var smscodeId: Int = -1

    /**
     * The JSONField annotation gives this property the name w in place of where.
     */
    @JSONField(name = "w")
    var where: BaseWhere? = null

}
