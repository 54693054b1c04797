/*
 * Returns the reply just stored as one DataBean under data. Its ids, type and praise count are
 * int, while course_id, content and both names are Strings. A caller moving it into
 * Kechengpinglun.DataBean.ChildBean therefore has to turn each int into text.
 */
package com.gartenix.letar.etity;

/**
 * Reply of a new reply to a course comment: the stored reply.
 */
public class Pinglun {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The int fields stay 0 when the reply leaves them out, so 0 cannot be told apart from a
         * missing id.
         */
        private int comment_id;
        private int be_comment_id;
        private int be_comment_user_id;
        private int parent_comment_id;
        private int user_id;
        private int type;
        private int praise_num;
        private String course_id;
        private String content;
        private String rnickname;
        private String cnickname;

        public int getComment_id() {
            return comment_id;
        }

        public int getBe_comment_id() {
            return be_comment_id;
        }

        public int getBe_comment_user_id() {
            return be_comment_user_id;
        }

        public int getParent_comment_id() {
            return parent_comment_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getType() {
            return type;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getContent() {
            return content;
        }

        public String getRnickname() {
            return rnickname;
        }

        public String getCnickname() {
            return cnickname;
        }
    }
}
