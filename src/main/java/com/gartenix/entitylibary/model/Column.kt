package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

/**
 * This is a plain Entity and not Parcelable, so it cannot go into a Parcel as is.
 */
class Column : Entity() {
    var setting_id: Long? = null//	否	Long	专栏id
    var name: String? = null// 	否	String	专栏标题
    var value: Int = 0//	否	Integer	是否属于展示 是否labelType定义
}
