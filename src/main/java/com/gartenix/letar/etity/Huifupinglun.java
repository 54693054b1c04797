/*
 * Plain data holder for a single record wrapped in an envelope of name, session, code and msg.
 * Unlike GXpinlun1, its data is one Data object rather than a page. Several of the same-named
 * fields use int where GXpinlun1 uses String or Boolean. Each accessor only reads or writes one
 * field.
 */
package com.gartenix.letar.etity;

public class Huifupinglun {
    private String name;
    private String session;
    private String code;
    private String msg;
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
     * Data is an inner, non-static class, so an instance can only be created through an enclosing
     * object, as in outer.new Data(). Each Data keeps a hidden reference to that enclosing
     * Huifupinglun.
     */
    public class Data {
        /**
         * user_id, be_comment_id and comment_id are ints that default to 0, while course_id,
         * post_id, be_comment_user_id and parent_comment_id are Strings that default to null.
         * Copying values to or from GXpinlun1 needs conversion, for example
         * String.valueOf(comment_id).
         */
        private int user_id;
        private String course_id;
        private String post_id;
        private String content; // 评论内容
        private int type;//评论类型
        private int be_comment_id;//被回复用户评论记录ID
        private String be_comment_user_id; // 对应被回复的用户ID
        private String parent_comment_id;
        private String created_at;
        private int comment_id;//评论ID
        /**
         * The counts are stored as given and never adjusted here, so a change in praise state made
         * elsewhere does not update praise_num.
         */
        private int praise_num;//点赞数
        private int comment_num;//评论数量
        /**
         * is_praise is an int here, not a Boolean as in GXpinlun1. Nothing restricts it to 0 and
         * 1, so callers must decide how to treat any other value.
         */
        private int is_praise;//是否点赞
        /**
         * rnickname and cnickname match the fields of the same names in GXpinlun1's Child, and
         * user_image matches its Data2; all three are plain strings stored as set.
         */
        private String rnickname;
        private String user_image;
        private String cnickname;

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getCourse_id() {
            return course_id;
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

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setBe_comment_id(int be_comment_id) {
            this.be_comment_id = be_comment_id;
        }

        public int getBe_comment_id() {
            return be_comment_id;
        }

        public void setBe_comment_user_id(String be_comment_user_id) {
            this.be_comment_user_id = be_comment_user_id;
        }

        public String getBe_comment_user_id() {
            return be_comment_user_id;
        }

        public void setParent_comment_id(String parent_comment_id) {
            this.parent_comment_id = parent_comment_id;
        }

        public String getParent_comment_id() {
            return parent_comment_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public int getComment_id() {
            return comment_id;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public void setRnickname(String rnickname) {
            this.rnickname = rnickname;
        }

        public String getRnickname() {
            return rnickname;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        public String getUser_image() {
            return user_image;
        }

        public void setCnickname(String cnickname) {
            this.cnickname = cnickname;
        }

        public String getCnickname() {
            return cnickname;
        }
    }
}
