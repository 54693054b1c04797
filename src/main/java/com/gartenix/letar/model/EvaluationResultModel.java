/*
 * Carries the outcome of one evaluation: the paper it belongs to, the level reached with its
 * explanation, a picture and a share address.
 */
package com.gartenix.letar.model;

/**
 * Reply with the result of one evaluation; code "200" means success.
 */
public class EvaluationResultModel {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * paper_id links the result back to its test paper.
         */
        private String paper_id;
        private String title;
        private String level;
        private String explain;
        private String imgurl;
        /**
         * shareurl is a plain string; nothing here checks that it forms a valid address.
         */
        private String shareurl;

        public String getPaper_id() {
            return paper_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLevel() {
            return level;
        }

        public String getExplain() {
            return explain;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getShareurl() {
            return shareurl;
        }
    }
}
