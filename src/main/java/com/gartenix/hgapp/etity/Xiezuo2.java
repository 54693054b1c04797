/*
 * Holds one decoded reply whose data is a single object, not a list, holding the lesson's content
 * string.
 */
package com.gartenix.hgapp.etity;

/**
 * One writing lesson (Article/getArticleLessonContent); content is HTML.
 */
public class Xiezuo2 {

    private int code;
    private String msg;
    /**
     * Stays null until filled from outside.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
