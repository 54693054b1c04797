/*
 * Holds one decoded reply: a status code, a message and a list of named groups, each with its own
 * list of entries that carry an id and a name. Kuaidu1Adapter shows those inner entries.
 */
package com.gartenix.hgapp.adapter;

import java.util.List;

/**
 * Memory lesson catalogue of the HG API (Memory/getMemoryLesson): named groups, each holding its
 * lessons.
 */
public class Kuaidu1 {

    private int code;
    private String msg;
    /**
     * No setter or constructor fills it here, so it stays null until it is written from outside.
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
        private String name;
        private List<Data1> data;

        public String getName() {
            return name;
        }

        public List<Data1> getData() {
            return data;
        }

        public static class Data1 {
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
}
