/*
 * Holds the same comment-reply shape as Addpinglun, an envelope of name, session, code and message
 * with a nested Data payload. Here, though, every id and count in Data is typed as a String and
 * is_praise as a boolean. The classes only store and return values through getters and setters,
 * with no parsing or checks.
 */
package com.gartenix.letar.ui.gongxuequan;

public class Addpinglun1 {


    private String name;
    private String session;
    private String code;
    private String msg;
    /**
     * Null until setData is called, so callers check it before reading the comment.
     */
    private Data data;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * A non-static inner class: outside Addpinglun1 a Data can only be made through an enclosing
     * instance.
     */
    public class Data {

        /**
         * Ids and counts stay as text; a caller that needs a number must parse it and handle null
         * or non-numeric values itself.
         */
        private String user_id;
        private String post_id;
        private String content;
        private String imgs;
        private String course_id;
        private String created_at;
        private String comment_id;
        private String be_comment_id;
        private String be_comment_user_id;
        private String parent_comment_id;
        private String type;
        /**
         * praise_num and comment_num are Strings here, so adding to them means parsing first; an
         * unset count is null, not 0.
         */
        private String praise_num;
        private String comment_num;
        private String nickname;
        private String user_image;
        /**
         * A boolean that reads false when never set, where Addpinglun.Data uses an int for this
         * field.
         */
        private boolean is_praise;

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getComment_id() {
            return comment_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Returns the id exactly as the text it was given, with no trimming or parsing.
         */
        public String getUser_id() {
            return user_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }


        public void setBe_comment_id(String be_comment_id) {
            this.be_comment_id = be_comment_id;
        }

        public String getBe_comment_id() {
            return be_comment_id;
        }

        public void setBe_comment_user_id(String be_comment_user_id) {
            this.be_comment_user_id = be_comment_user_id;
        }

        public String getBe_comment_user_id() {
            return be_comment_user_id;
        }


        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getCreated_at() {
            return created_at;
        }


        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            // Type is a String here and an int in Addpinglun.Data, so comparing values between the
            // two needs a conversion.
            return type;
        }


        public void setParent_comment_id(String parent_comment_id) {
            this.parent_comment_id = parent_comment_id;
        }

        public String getParent_comment_id() {
            return parent_comment_id;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getImgs() {
            return imgs;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public String getPraise_num() {
            // Returns null when no count was set, unlike the int count in Addpinglun.Data, which
            // gives 0.
            return praise_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getCourse_id() {
            return course_id;
        }


        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        /**
         * Null when no image path was set.
         */
        public String getUser_image() {
            return user_image;
        }

        public void setIs_praise(boolean is_praise) {
            this.is_praise = is_praise;
        }

        /**
         * Returns false if is_praise was never set.
         */
        public boolean getIs_praise() {
            return is_praise;
        }

    }
}
