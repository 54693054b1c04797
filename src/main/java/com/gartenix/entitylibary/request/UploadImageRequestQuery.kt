/*
 * Carries a nullable list of file strings, which stays null until a caller assigns it.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class UploadImageRequestQuery : RequestQuery() {

    var file: List<String>? = null

}
