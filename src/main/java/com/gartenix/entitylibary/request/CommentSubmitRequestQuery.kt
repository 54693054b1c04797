/*
 * Carries comment content along with course and chapter ids on a RequestQuery.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class CommentSubmitRequestQuery : RequestQuery() {
    var content: String? = null
    var courseId: Long? = null
    var chapterId: Long? = null

    /**
     * type, star and starrating are non-null Ints that all start at -1 until set.
     */
    var type = -1
    var star = -1
    var starrating = -1
}
