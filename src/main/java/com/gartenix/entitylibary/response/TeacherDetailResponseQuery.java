package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Teacher;
import com.gartenix.openapi.model.ResponseQuery;

/**
 * One teacher, with the follow state, of Cis/TeacherDetail.
 */
public class TeacherDetailResponseQuery extends ResponseQuery {

    private Teacher teacher;

    public Teacher getTeacher() {
        return teacher;
    }
}
