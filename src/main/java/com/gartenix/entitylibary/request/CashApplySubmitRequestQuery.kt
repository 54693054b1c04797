/*
 * Wraps a single Deposit on a RequestQuery; the deposit stays null until a caller assigns it.
 */
package com.gartenix.entitylibary.request

import com.gartenix.entitylibary.model.Deposit
import com.gartenix.openapi.model.RequestQuery

class CashApplySubmitRequestQuery : RequestQuery() {
    var deposit: Deposit? = null
}
