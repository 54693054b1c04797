/*
 * Holds the reply to adding a comment: an envelope of name, session, code and message strings,
 * plus a nested Data object that describes the comment. Both classes are plain beans whose getters
 * and setters only read and write fields, with no checks or conversion. Each field reads as null,
 * or as 0 for ints, until something sets it.
 */
package com.gartenix.letar.ui.gongxuequan;

import java.util.List;

/**
 * 添加评论
 */

public class Addpinglun {


    private String name;
    private String session;
    private String code;
    private String msg;
    /**
     * Null until setData is called, so callers must check it before reading any comment field.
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
     * A non-static inner class, so code outside Addpinglun can create one only through an existing
     * instance, as outer.new Data().
     */
    public class Data {

        /**
         * Ids and counts here are ints, which read as 0 when never set; Addpinglun1.Data keeps the
         * same fields as Strings.
         */
        private int user_id;
        private String post_id;
        private String content;
        private String imgs;
        private String course_id;
        private String created_at;
        private int comment_id;
        /**
         * These three ids are stored independently; nothing here ties them to comment_id or to
         * each other.
         */
        private int be_comment_id;
        private int be_comment_user_id;
        private int parent_comment_id;
        private int type;
        private int praise_num;
        private int comment_num;
        /**
         * Stored as an int, unlike the boolean is_praise in Addpinglun1.Data.
         */
        private int is_praise;
        /**
         * Child entries are plain Strings; the list is null unless set.
         */
        private List<String> child;
        private String nickname;
        private String user_image;

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public void setBe_comment_id(int be_comment_id) {
            this.be_comment_id = be_comment_id;
        }

        public void setBe_comment_user_id(int be_comment_user_id) {
            this.be_comment_user_id = be_comment_user_id;
        }

        public void setParent_comment_id(int parent_comment_id) {
            this.parent_comment_id = parent_comment_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show through getChild.
         */
        public void setChild(List<String> child) {
            this.child = child;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getPost_id() {
            return post_id;
        }

        public String getContent() {
            return content;
        }

        public String getImgs() {
            return imgs;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getCreated_at() {
            return created_at;
        }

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

        public int getType() {
            return type;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        /**
         * Returns 0 when never set, the same as any int field here.
         */
        public int getIs_praise() {
            return is_praise;
        }

        /**
         * Returns the stored list itself, or null if none was set.
         */
        public List<String> getChild() {
            return child;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_image() {
            return user_image;
        }
    }
}
