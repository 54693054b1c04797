/*
 * Extends ListRequestQuery with one optional courseChapterId, which stays null until a caller sets
 * it.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.ListRequestQuery

class AppreciateRequestQuery : ListRequestQuery() {
    var courseChapterId: Long? = null
}
