/*
 * Wraps one Teacher on a RequestQuery.
 */
package com.gartenix.entitylibary.request

import com.gartenix.entitylibary.model.Teacher
import com.gartenix.openapi.model.RequestQuery

class TeacherDetailSubmitRequestQuery : RequestQuery() {

    /**
     * Starts as a fresh Teacher, so the property is never null.
     */
    var teacher: Teacher = Teacher()

}
