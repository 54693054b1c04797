/*
 * Holds a top-level list of videos with page_info beside it. Each video carries a course_id,
 * title, image address and collection_num, all read-only text.
 */
package com.gartenix.letar.k12;

import java.util.List;

/**
 * Reply of Cms/K12VideoList: one page of the videos of a category and the paging info.
 */
public class K12VideoList {
    private List<DataBean> data;
    private PageInfoBean page_info;

    public List<DataBean> getData() {
        return data;
    }

    public PageInfoBean getPage_info() {
        return page_info;
    }

    public static class DataBean {
        private String course_id;
        private String title;
        private String images_url;
        private String collection_num;

        public String getCourse_id() {
            return course_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImages_url() {
            return images_url;
        }

        public String getCollection_num() {
            return collection_num;
        }
    }

    public static class PageInfoBean {
        /**
         * The only paging value here, and unlike Keyouhuiquan there is no has_next; it is a
         * String, so it must be parsed before it is compared with a page number.
         */
        private String total;

        public String getTotal() {
            return total;
        }
    }
}
