/*
 * Holds a brief user profile; partner starts at -1, which lies outside the 0 to 2 codes listed
 * beside it.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class SimpleUser : Entity() {
    var id: Long = -1
    var partner: Int? = -1 // 0 学员  1讲师 2机构
    var nickname: String? = null
    var openId: String? = null
    var imagePath: String? = null

}
