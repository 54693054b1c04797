/*
 * Carries feedback content and a mobile number, both nullable and both starting null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class UserFeedBackRequestQuery : RequestQuery(){
    var content: String? = null
    //电话号码
    var mobile: String? = null
}
