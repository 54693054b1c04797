/*
 * Reply wrapper for a page of live-column courses, using the same course field shape as the course
 * list reply. The list is returned as parsed.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Course;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A page of live-column courses of Course/LiveColumnContent.
 */
public class LiveColumnContentResponseQuery extends ResponseQuery {

    private List<Course> course;

    public List<Course> getCourse() {
        return course;
    }
}
