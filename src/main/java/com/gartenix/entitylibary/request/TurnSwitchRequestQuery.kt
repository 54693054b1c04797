/*
 * Carries a nullable id and an open Int on a RequestQuery; both start null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class TurnSwitchRequestQuery : RequestQuery(){
    var id:Long? = null
    var open:Int? = null
}
