/*
 * Gson fills these three fields from the reply; with no setters, the getters only return what was
 * parsed.
 */
package com.gartenix.letar.ui.gongxuequan;

import com.gartenix.letar.etity.Egongxue2;

/**
 * Reply of /api/Course/CoursePostList: {"code","msg","data":<page of posts>}.
 */
public class TestBean {

    private String code;
    private String msg;
    private Egongxue2 data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Egongxue2 getData() {
        return data;
    }
}
