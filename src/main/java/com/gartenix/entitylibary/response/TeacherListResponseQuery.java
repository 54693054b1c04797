/*
 * Holds the teacher list that a Cis/TeacherList reply maps into, beside the reply status fields it
 * inherits from ResponseQuery.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Teacher;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A page of teachers of Cis/TeacherList.
 */
public class TeacherListResponseQuery extends ResponseQuery {

    /**
     * The page's teachers. This class never assigns it, so it stays null until the reply is mapped
     * into it.
     */
    private List<Teacher> teachers;

    public List<Teacher> getTeachers() {
        return teachers;
    }
}
