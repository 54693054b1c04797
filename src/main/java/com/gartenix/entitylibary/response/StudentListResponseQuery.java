package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Student;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A page of a teacher's students of Cis/StudentList.
 */
public class StudentListResponseQuery extends ResponseQuery {

    private List<Student> student;

    public List<Student> getStudent() {
        return student;
    }
}
