/*
 * A profile reply with a single DataBean under data. Fan and follow counts and followStatus are
 * all read-only Strings.
 */
package com.gartenix.letar.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of NewTeacherDetail: the teacher's profile; followStatus "1" means followed.
 */
public class TeacherDetailModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String avaterPath;
        /**
         * abstract is a Java keyword, so the field is named abstractX and Gson's SerializedName
         * maps the JSON key "abstract" onto it. Renaming the field is harmless, but dropping the
         * annotation leaves it null.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String fansNum;
        private String followNum;
        private String followStatus;

        public String getNickname() {
            return nickname;
        }

        public String getAvaterPath() {
            return avaterPath;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getFollowNum() {
            return followNum;
        }

        public String getFollowStatus() {
            return followStatus;
        }
    }
}
