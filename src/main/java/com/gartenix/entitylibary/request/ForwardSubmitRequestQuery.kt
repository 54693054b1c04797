/*
 * Carries bankId, a price held as a String, an smsKey, and aliName and aliaccount on a
 * RequestQuery; all of them start null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class ForwardSubmitRequestQuery : RequestQuery() {
    var bankId: Int? = null
    var price: String? = null
    var smsKey: String? = null
    var aliName: String? = null
    var aliaccount: String? = null
}
