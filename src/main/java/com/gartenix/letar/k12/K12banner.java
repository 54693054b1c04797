package com.gartenix.letar.k12;

import java.util.List;

/**
 * Reply of the K12 category home: its banners and its sub-categories.
 */
public class K12banner {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<ChildCategoryBean> child_category;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<ChildCategoryBean> getChild_category() {
            return child_category;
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
         * One sub-category: type "1" opens an HG module, "3" a course list; is_vip / is_charge are
         * "1" for VIP / paid ones.
         */
        public static class ChildCategoryBean {
            private String category_id;
            private String title;
            private String type;
            private String is_vip;
            private String is_charge;

            public String getCategory_id() {
                return category_id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public String getIs_charge() {
                return is_charge;
            }
        }
    }
}
