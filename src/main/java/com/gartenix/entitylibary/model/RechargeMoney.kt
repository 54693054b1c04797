/*
 * Holds one recharge amount, which is kept as a string rather than as a number.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class RechargeMoney : Entity() {
    /**
     * money : "20.00"
     */
    var money: String? = null
}
