/*
 * Adds a courseId to ListRequestQuery; it is nullable, yet it starts at -1 rather than null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.ListRequestQuery

class ChapterListRequestQuery : ListRequestQuery() {
    var courseId: Long? = -1
}
