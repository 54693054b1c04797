/*
 * Carries one page of messages addressed to the user, behind a status code, in two levels. The
 * outer data is a DataBeanX whose own data list holds the messages, so callers read
 * getData().getData().
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with one page of the comments and replies addressed to the user; code "200" means success.
 */
public class InteractionMessageModel {
    private String code;
    private DataBeanX data;

    public String getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * This is a wrapper level only, matching the reply's nested "data" key; getData returns the
     * inner list, null if that key is absent.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One message; comment_type "1" is text, del_type "0" means the comment was deleted.
         */
        public static class DataBean {
            private String cnickname;
            private String cuser_image;
            private String content;
            /**
             * comment_type and del_type are string flags, so checks against "1" or "0" need
             * equals; a deleted comment still arrives here with its other fields.
             */
            private String comment_type;
            private String del_type;
            /**
             * created_at is kept as sent; no date parsing happens here.
             */
            private String created_at;
            /**
             * course_name and course_image identify the course the comment belongs to.
             */
            private String course_name;
            private String course_image;

            public String getCnickname() {
                return cnickname;
            }

            public String getCuser_image() {
                return cuser_image;
            }

            public String getContent() {
                return content;
            }

            public String getComment_type() {
                return comment_type;
            }

            public String getDel_type() {
                return del_type;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getCourse_image() {
                return course_image;
            }
        }
    }
}
