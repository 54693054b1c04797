/*
 * Adds course list filters to ListRequestQuery: a teacher id, sort and purchase flags, and three
 * class levels.
 */
package com.gartenix.entitylibary.request

import com.gartenix.openapi.model.ListRequestQuery

class CourseListRequestQuery : ListRequestQuery() {
    var teacherId: Long? = -1
    var type: Int = -1//课程列表的type
    var priceSort: Int = 0//价格 升序和降序
    var isBuy: Int = 0//是否已经购买

    var firstClass: Long? = null//一级分类
    /**
     * Like firstClass, these start null, while teacherId and type start at -1 and priceSort and
     * isBuy at 0.
     */
    var secondClass: Long? = null
    var thirdClass: Long? = null
}
