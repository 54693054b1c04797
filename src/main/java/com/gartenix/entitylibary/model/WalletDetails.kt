/*
 * Entity subtype with no members of its own.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class WalletDetails:Entity() {
}
