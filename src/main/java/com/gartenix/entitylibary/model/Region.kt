/*
 * Holds one region: a numeric id, which stays -1 until it is set, and a name.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class Region : Entity() {
    var id: Long = -1
    var name: String? = null
}
