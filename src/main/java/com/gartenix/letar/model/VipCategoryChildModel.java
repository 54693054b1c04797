/*
 * A two-level category tree. data lists the VIP categories, each with an id and its
 * course_category list. Each entry in that list is a category_id and a name. Only getters exist,
 * and absent lists stay null.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the VIP categories and the sub-categories (course_category) of each.
 */
public class VipCategoryChildModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private List<CourseCategoryBean> course_category;

        public String getId() {
            return id;
        }

        public List<CourseCategoryBean> getCourse_category() {
            return course_category;
        }

        public static class CourseCategoryBean {
            private String category_id;
            private String name;

            public String getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
