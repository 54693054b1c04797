package com.gartenix.hgapp.etity;

import java.util.List;

/**
 * Words of one lesson (Words/getWordsLessonContent): the English word and its Chinese meaning.
 */
public class Danci3 {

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
        private String eng;
        private String cn;

        public String getEng() {
            return eng;
        }

        public String getCn() {
            return cn;
        }
    }
}
