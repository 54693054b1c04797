/*
 * Holds a single comment as data: id, author name and image, content, time, praise count and
 * is_praise. praise_num is the only settable field, so is_praise keeps its parsed value even after
 * the count is changed.
 */
package com.gartenix.letar.etity;

/**
 * Reply with one course comment, shown above its replies.
 */
public class Xiangqingtoubu {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String comment_id;
        private String nickname;
        private String user_image;
        private String content;
        private String created_at;
        /**
         * Text, unlike the int total of Xiangqing, so it is changed through setPraise_num as a
         * string, e.g. "3" to "4".
         */
        private String praise_num;
        private boolean is_praise;

        public String getComment_id() {
            return comment_id;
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

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public boolean isIs_praise() {
            return is_praise;
        }
    }
}
