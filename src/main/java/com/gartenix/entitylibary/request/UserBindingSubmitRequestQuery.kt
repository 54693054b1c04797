/*
 * Carries account binding fields on a RequestQuery; every field is non-null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class UserBindingSubmitRequestQuery : RequestQuery() {
    //来源
    var partner: Int = 0
    /**
     * The string fields here start empty rather than null, and partner starts at 0.
     */
    var mobile: String = ""
    var checkKey: String = ""
    //用户凭证
    var openId: String = ""
    //用户昵称
    var name: String = ""
    //头像地址
    var imageUrl: String = ""

}
