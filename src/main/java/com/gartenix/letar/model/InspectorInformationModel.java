/*
 * Carries the details of one supervisor: relation to the user, nickname, phone, picture and the
 * courses under supervision.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with one supervisor: relation, name, phone, picture and the courses supervised.
 */
public class InspectorInformationModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String mobile;
        private String profile;
        private String relation;
        /**
         * course is a plain list of strings rather than beans, so only a text per course is
         * available, with no id to follow.
         */
        private List<String> course;

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProfile() {
            return profile;
        }

        public String getRelation() {
            return relation;
        }

        public List<String> getCourse() {
            return course;
        }
    }
}
