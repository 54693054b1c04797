/*
 * Holds one help entry: a numeric id plus a nullable image path, explanation text and title.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class Help : Entity() {
    /**
     * imagePath : 111111
     * id : 6
     */
    var id: Int = 0
    var imagePath: String?=null
    var explan: String?=null
    var title: String?=null
}
