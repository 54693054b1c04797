/*
 * Extends ListRequestQuery with a chapterId that starts at 0 and a type that starts at -1.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.ListRequestQuery

class LiveCourseCommentListRequestQuery : ListRequestQuery() {

    var chapterId: Long = 0
    var type = -1
}
