/*
 * Carries a non-null id that starts at -1 and an optional Where filter.
 */
package com.gartenix.entitylibary.request

import com.gartenix.entitylibary.model.Where
import com.gartenix.openapi.model.RequestQuery

class UserDetailsRequestQuery : RequestQuery() {
    var id: Long = -1

    var where: Where? = null
}
