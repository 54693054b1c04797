/*
 * Wraps one page of circle comments as data.data, a list of Da entries. Every Da field is a String
 * except is_praise, so ids and counts arrive as text. Only praise_num and is_praise can be set,
 * which lets a praise toggle update one entry in place.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Reply with one page of the comments under a post of the co-learning circle.
 */
public class GXhuifupinglun {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Nothing here supplies an empty list, so this is null when the reply leaves it out.
         */
        private List<Da> data;

        public List<Da> getData() {
            return data;
        }

        /**
         * One comment: rnickname wrote it, cnickname is the one it answers.
         */
        public static class Da {
            private String comment_id;
            private String be_comment_id;
            private String parent_comment_id;
            private String user_id;
            private String rnickname;
            private String cnickname;
            private String user_image;
            private String content;
            private String created_at;
            /**
             * Kept as text, so a caller that changes the count has to convert it to a number and
             * back, e.g. "4" to 5 to "5", before calling setPraise_num.
             */
            private String praise_num;
            private boolean is_praise;

            public String getComment_id() {
                return comment_id;
            }

            public String getBe_comment_id() {
                return be_comment_id;
            }

            public String getParent_comment_id() {
                return parent_comment_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getRnickname() {
                return rnickname;
            }

            public String getCnickname() {
                return cnickname;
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

            /**
             * Pairs with setPraise_num: changing one without the other leaves this entry's flag
             * and count disagreeing.
             */
            public void setIs_praise(boolean is_praise) {
                this.is_praise = is_praise;
            }
        }
    }
}
