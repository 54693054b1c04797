/*
 * A RequestQuery with a single id that starts at 0.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.RequestQuery

class DefaultRequestQuery() : RequestQuery() {

    /**
     * Runs the no-arg constructor first, then sets the inherited namespace.
     */
    constructor(namespace: String) : this() {
        this.namespace = namespace
    }

    var id: Long = 0
}
