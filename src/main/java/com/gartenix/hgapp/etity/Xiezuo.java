/*
 * Holds one decoded reply: a status code, a message and a list of lessons, each with an id and a
 * name. Xiezuo1Adapter renders those lessons.
 */
package com.gartenix.hgapp.etity;

import java.util.List;

/**
 * One page of writing lessons (Article/getArticleLesson).
 */
public class Xiezuo {

    private int code;
    private String msg;
    /**
     * Stays null until something outside fills it, as there is no setter.
     */
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
