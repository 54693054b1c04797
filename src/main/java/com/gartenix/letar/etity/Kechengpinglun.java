/*
 * Holds one page of course comments as data.data with a total beside them. Each DataBean is a
 * top-level comment carrying a child list of replies. Top-level comments are read-only apart from
 * praise_num. Every ChildBean field has a setter, which lets a reply be built field by field and
 * put into a child list. All ids and counts are Strings except total.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Reply with one page of the comments of a course.
 */
public class Kechengpinglun {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Parsed as an int, unlike the String counts of the entries, so it stays 0 when the reply
         * leaves it out.
         */
        private int total;
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One comment with the first replies under it (child).
         */
        public static class DataBean {
            private String comment_id;
            private String user_id;
            private String nickname;
            private String user_image;
            private String content;
            private String created_at;
            private String praise_num;
            private String comment_num;
            private boolean is_praise;
            /**
             * Holds only the first replies, so comment_num can be larger than this list's size; it
             * is null when the reply leaves it out.
             */
            private List<ChildBean> child;

            public String getComment_id() {
                return comment_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUser_image() {
                return user_image;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getPraise_num() {
                return praise_num;
            }

            /**
             * The only setter on a top-level comment, for changing the shown praise count in
             * place; is_praise has no setter here, unlike the reply entries of Xiangqing and
             * GXhuifupinglun.
             */
            public void setPraise_num(String praise_num) {
                this.praise_num = praise_num;
            }

            public String getComment_num() {
                return comment_num;
            }

            public boolean isIs_praise() {
                return is_praise;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            /**
             * One reply: rnickname wrote it, cnickname is the one it answers.
             */
            public static class ChildBean {
                /**
                 * comment_id, be_comment_user_id, course_id, user_id, type and praise_num have
                 * setters but no getters, so through this class they can be written but not read
                 * back.
                 */
                private String comment_id;
                private String be_comment_id;
                private String be_comment_user_id;
                private String parent_comment_id;
                private String course_id;
                private String user_id;
                /**
                 * Kept as text, while Pinglun holds the same field as an int, so copying from a
                 * Pinglun reply needs a conversion, e.g. type 2 becomes "2" through
                 * String.valueOf.
                 */
                private String type;
                private String rnickname;
                private String cnickname;
                private String content;
                private String praise_num;
                private String comment_num;

                public void setComment_id(String comment_id) {
                    this.comment_id = comment_id;
                }

                public String getBe_comment_id() {
                    return be_comment_id;
                }

                public void setBe_comment_id(String be_comment_id) {
                    this.be_comment_id = be_comment_id;
                }

                public void setBe_comment_user_id(String be_comment_user_id) {
                    this.be_comment_user_id = be_comment_user_id;
                }

                public String getParent_comment_id() {
                    return parent_comment_id;
                }

                public void setParent_comment_id(String parent_comment_id) {
                    this.parent_comment_id = parent_comment_id;
                }

                public void setCourse_id(String course_id) {
                    this.course_id = course_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getRnickname() {
                    return rnickname;
                }

                public void setRnickname(String rnickname) {
                    this.rnickname = rnickname;
                }

                public String getCnickname() {
                    return cnickname;
                }

                public void setCnickname(String cnickname) {
                    this.cnickname = cnickname;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setPraise_num(String praise_num) {
                    this.praise_num = praise_num;
                }

                public String getComment_num() {
                    return comment_num;
                }

                public void setComment_num(String comment_num) {
                    this.comment_num = comment_num;
                }
            }
        }
    }
}
