/*
 * Carries per-course learning progress for the user, one DataBean per course, with every value
 * kept as a string.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the learning progress of the user per course.
 */
public class AnalysisLearningSituationModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String course_name;
        /**
         * course_period and play_accomplish are strings, so any sum, ratio or percentage built
         * from them needs parsing first and must handle non-numeric text.
         */
        private String course_period;
        private String play_accomplish;
        private String last_name;
        /**
         * last_play_time is an unparsed string; no date format is applied here.
         */
        private String last_play_time;
        private String synthesis_msg;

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

        public String getLast_play_time() {
            return last_play_time;
        }

        public String getSynthesis_msg() {
            return synthesis_msg;
        }
    }
}
