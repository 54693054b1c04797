/*
 * Reply wrapper around a single course object, returned as parsed with no null check.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Course;
import com.gartenix.openapi.model.ResponseQuery;

/**
 * One course of Course/CourseDetails.
 */
public class CourseDetailsResponseQuery extends ResponseQuery {

    private Course course;

    public Course getCourse() {
        return course;
    }
}
