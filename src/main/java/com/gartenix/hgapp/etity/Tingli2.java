/*
 * Holds one decoded reply: a status code, a message and a flat list of lessons with an id and a
 * name. Tingli2Adapter shows these lessons.
 */
package com.gartenix.hgapp.etity;

import java.util.List;

/**
 * Lessons of one HG course (Words/getWordsLesson, Listen/getListenLesson).
 */
public class Tingli2 {

    private int code;
    private String msg;
    /**
     * Stays null until filled from outside, as no setter exists.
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
