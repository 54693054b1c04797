/*
 * Carries teacher registration details on a RequestQuery: contact, identity, qualification and
 * image fields, all nullable and all starting null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class TeacherRegisterRequestQuery : RequestQuery() {

    var name: String? = null
    var mobile: String? = null
    var email: String? = null
    var sex: Int? = null
    var professional: String? = null
    var recommendMobile: String? = null
    var smsKey: String? = null
    var idNum: String? = null
    /**
     * sex and quaType are Ints, while each image field is a single String rather than a list.
     */
    var quaType: Int? = null
    var quaTeacherImage: String? = null
    var quaImage: String? = null
    var idImages: String? = null

}
