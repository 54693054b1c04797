/*
 * Carries the user's past evaluations with a status code and message; each record points to its
 * result through result_id.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the user's past evaluations; code "200" means success.
 */
public class EvaluationRecordModel {
    private String code;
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
        /**
         * result_id is the key for fetching the full result of this record.
         */
        private String result_id;
        private String title;
        private String imgurl;
        private String type;
        /**
         * level and recordnum are strings taken as they are; nothing here parses or checks them.
         */
        private String level;
        private String recordnum;

        public String getResult_id() {
            return result_id;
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

        public String getLevel() {
            return level;
        }

        public String getRecordnum() {
            return recordnum;
        }
    }
}
