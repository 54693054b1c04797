package com.gartenix.hgapp.etity;

/**
 * Reply of the HG video calls (Memory/getMemoryLessonVod, MicroCourse/getMcourseLessonVod):
 * code 0 on success and src the address of the video.
 */
public class Live {

    private int code;
    private String msg;
    private String src;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSrc() {
        return src;
    }
}
