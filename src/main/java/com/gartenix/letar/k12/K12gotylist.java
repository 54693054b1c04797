/*
 * Holds the courses of one category as a two-level reply. The outer object carries the status code
 * and a DataBeanX, whose own data list holds the DataBean courses, so callers reach a course
 * through getData().getData().
 */
package com.gartenix.letar.k12;

import java.util.List;

/**
 * Reply of Cms/K12ThreeCategotyIndex: the courses of a category; code "200" means success.
 */
public class K12gotylist {
    private String code;
    private DataBeanX data;

    public String getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * This is a wrapper level only: the reply nests a second "data" key inside the first, and
     * getData here returns that inner list. Nothing here assigns it, so it stays null when that
     * key is absent.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One course; type "1" is an HG video (subjectId, video_src), "3" a course with chapters.
         */
        public static class DataBean {
            private String course_id;
            private String title;
            private String images_url;
            private String collection_num;
            /**
             * type is a string, so checks against "1" or "3" need equals, not ==.
             */
            private String type;
            private String subjectId;
            private String video_src;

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

            public String getType() {
                return type;
            }

            public String getSubjectId() {
                return subjectId;
            }

            public String getVideo_src() {
                return video_src;
            }
        }
    }
}
