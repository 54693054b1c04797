package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply of a classification page: banners, sub-categories and three course lists (free, VIP,
 * paid); code "200" means success.
 */
public class ClassificationModel {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<ChildCategoryBean> child_category;
        private List<FCourseBean> f_course;
        private List<SCourseBean> s_course;
        private List<TCourseBean> t_course;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<ChildCategoryBean> getChild_category() {
            return child_category;
        }

        public List<FCourseBean> getF_course() {
            return f_course;
        }

        public List<SCourseBean> getS_course() {
            return s_course;
        }

        public List<TCourseBean> getT_course() {
            return t_course;
        }

        /**
         * One banner: jump_type says what a tap opens, jump_url and content where.
         */
        public static class BannerBean {
            private String image_url;
            private String jump_type;
            private String jump_url;
            private String content;

            public String getImage_url() {
                return image_url;
            }

            public String getJump_type() {
                return jump_type;
            }

            public String getJump_url() {
                return jump_url;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * One sub-category; the same shape as the K12 home's sub-categories.
         */
        public static class ChildCategoryBean extends com.gartenix.letar.k12.K12banner.DataBean.ChildCategoryBean {
        }

        /**
         * One course of a list.
         */
        public static class FCourseBean {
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

        /**
         * A course of the VIP list.
         */
        public static class SCourseBean extends FCourseBean {
        }

        /**
         * A course of the paid list.
         */
        public static class TCourseBean extends FCourseBean {
        }
    }
}
