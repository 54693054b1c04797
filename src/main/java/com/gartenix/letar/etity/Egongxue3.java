/*
 * Holds one post as read from the reply: author id, name and picture, text, the images as a single
 * string, creation time, like count and the is_praise flag.
 */
package com.gartenix.letar.etity;

/**
 * One post of the co-learning circle (element of Egongxue2.data).
 */
public class Egongxue3 {
    private int post_id;
    private int user_id;
    private String nickname;
    private String user_image;
    private String content;
    private String imgs;
    private String created_at;
    private int praise_num;
    private boolean is_praise;

    public int getPost_id() {
        return post_id;
    }

    public int getUser_id() {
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

    public String getImgs() {
        return imgs;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getPraise_num() {
        return praise_num;
    }

    /**
     * The like count is the only field with a setter; every other value stays as read.
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public boolean getIs_praise() {
        return is_praise;
    }
}
