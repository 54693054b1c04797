/*
 * Carries report content, a chapterId and a mobile number on a RequestQuery.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class ReportSubmitRequestQuery : RequestQuery() {
    var content: String? = null
    var chapterId: Long? = null
    /**
     * reasonIds and imageIds are single Strings, not lists, and both start null.
     */
    var reasonIds: String? = null
    var imageIds: String? = null

    var mobile: String? = null

}
