/*
 * Holds a top-level list of courses, each only a read-only String id and name; no total or page
 * info comes with it.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Reply of apiV2 Etiantian/getCourseList: one page of courses.
 */
public class V2CourseList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String courseId;
        private String courseName;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }
    }
}
