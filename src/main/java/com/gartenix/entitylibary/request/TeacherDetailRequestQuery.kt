/*
 * Carries a nullable teacher id that starts at -1 rather than null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class TeacherDetailRequestQuery : RequestQuery() {
    var id: Long? = -1
}
