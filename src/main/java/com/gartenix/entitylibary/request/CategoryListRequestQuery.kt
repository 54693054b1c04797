/*
 * Extends ListRequestQuery with an id that is nullable but starts at -1 rather than null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.ListRequestQuery

class CategoryListRequestQuery : ListRequestQuery() {
    var id: Long? = -1
}
