/*
 * Query condition that extends BaseWhere with a time string, which defaults to empty.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.BaseWhere

class Where:BaseWhere() {
    var time = ""
}
