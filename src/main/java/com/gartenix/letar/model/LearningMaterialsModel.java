/*
 * Carries one page of learning materials, each a name and plan address, plus a flag saying whether
 * more pages follow.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with one page of learning materials and the paging info.
 */
public class LearningMaterialsModel {
    private List<DataBean> data;
    private PageInfoBean page_info;

    public List<DataBean> getData() {
        return data;
    }

    public PageInfoBean getPage_info() {
        return page_info;
    }

    public static class DataBean {
        private String resourceName;
        private String planUrl;

        public String getResourceName() {
            return resourceName;
        }

        public String getPlanUrl() {
            return planUrl;
        }
    }

    public static class PageInfoBean {
        /**
         * has_next is a string flag, not a boolean, so checks against the server's value need
         * equals.
         */
        private String has_next;

        public String getHas_next() {
            return has_next;
        }
    }
}
