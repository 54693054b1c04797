package com.gartenix.entitylibary.model;

import com.gartenix.openapi.model.Entity;

/**
 * A comment or question in a live lesson (LiveCourseCommentList). sqNum counts "me too" marks,
 * isSame is 1 when the current user marked it, isFabulous 1 when they liked it.
 */
public class Comment extends Entity {

    private Long id;
    private String content;
    private String time;
    private int sqNum;
    private int isSame;
    private int isFabulous;
    private int fabulousNum;
    private UserInfo userInfo;

    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getSqNum() {
        return sqNum;
    }

    public int getIsSame() {
        return isSame;
    }

    public int getIsFabulous() {
        return isFabulous;
    }

    public int getFabulousNum() {
        return fabulousNum;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The author of a comment. */
    public static class UserInfo extends Entity {

        private String userName;
        private String avaterPath;

        public String getUserName() {
            return userName;
        }

        public String getAvaterPath() {
            return avaterPath;
        }
    }
}
