package com.gartenix.hgapp.etity;

import java.util.List;

/**
 * Grade and subject table of the workbooks (Workbooks/getWorkbooksGradeSubject): one entry per
 * grade, each with its subjects.
 */
public class Zuoye_toubu {

    private int code;
    private String msg;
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
        private List<Data1> data;

        public List<Data1> getData() {
            return data;
        }

        public static class Data1 {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
