/*
 * Carries one non-null chapterId that starts at -1 until a caller sets it.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class LiveCountRequestQuery : RequestQuery() {
    var chapterId: Long = -1
}
