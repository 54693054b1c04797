/*
 * Holds a withdrawal's image path, amount and time, plus an Int field that defaults to -1.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class WithDrawal :Entity() {
    var imagePath : String? = null
    var amount : String? = null
    var testImagePath : Int = -1
    var time : String? = null
}
