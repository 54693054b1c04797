/*
 * Carries the list of teachers that can be picked as supervising teacher, each described by an id,
 * nickname, appellation and picture address.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the teachers that can be chosen as supervising teacher.
 */
public class AddSuperintendentTeacherModel {
    /**
     * Nothing here initialises this list, so it is null when the reply lacks the key; check it
     * before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String teacher_id;
        private String nickname;
        private String appellation;
        private String teacher_image;

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAppellation() {
            return appellation;
        }

        public String getTeacher_image() {
            return teacher_image;
        }
    }
}
