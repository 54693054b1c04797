/*
 * A flat reply: data is the list of plan rows itself, with no wrapper object. Each row is
 * read-only text: course id, name, period, play_accomplish and last_name.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the study plan of a supervised student per course.
 */
public class StudyPlanModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String course_id;
        private String course_name;
        private String course_period;
        /**
         * play_accomplish is a String, so any progress arithmetic must parse it first, and an
         * absent value stays null.
         */
        private String play_accomplish;
        private String last_name;

        public String getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getCourse_period() {
            return course_period;
        }

        public String getPlay_accomplish() {
            return play_accomplish;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}
