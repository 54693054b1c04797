/*
 * Carries a single nullable Int named ids on a RequestQuery; it starts null.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class DeleteItemRequestQuery : RequestQuery(){
    var ids: Int? = null
}
