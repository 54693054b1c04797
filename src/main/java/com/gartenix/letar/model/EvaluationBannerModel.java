/*
 * Carries the banners of the evaluation page, each pointing to a test paper and to the user's
 * earlier result if there is one.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the banners of the evaluation page, each leading to a test paper.
 */
public class EvaluationBannerModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String banner_id;
        private String imgurl;
        private String paper_id;
        /**
         * isdone and result_id are both strings; result_id only points to a result once isdone
         * marks the paper as done.
         */
        private String isdone;
        private String result_id;

        public String getBanner_id() {
            return banner_id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getPaper_id() {
            return paper_id;
        }

        public String getIsdone() {
            return isdone;
        }

        public String getResult_id() {
            return result_id;
        }
    }
}
