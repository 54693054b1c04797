/*
 * Carries one list of test papers with a status code and message; each paper holds its purchase
 * state and the user's result reference.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with a list of test papers; code "200" means success. isdone "1" means the user has a
 * result (result_id).
 */
public class EvaluationCourseModel {
    private String code;
    /**
     * msg is text from the server, useful to show when code is not "200".
     */
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String paper_id;
        private String title;
        private String imgurl;
        /**
         * type and isbuy are strings; comparing them with codes needs equals, not ==.
         */
        private String type;
        private String isbuy;
        private String isdone;
        private String result_id;
        /**
         * recordnum is a count kept as a string; parse it before doing any arithmetic on it.
         */
        private String recordnum;

        public String getPaper_id() {
            return paper_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getType() {
            return type;
        }

        public String getIsbuy() {
            return isbuy;
        }

        public String getIsdone() {
            return isdone;
        }

        public String getResult_id() {
            return result_id;
        }

        public String getRecordnum() {
            return recordnum;
        }
    }
}
