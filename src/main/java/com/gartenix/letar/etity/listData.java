/*
 * One lesson as read-only Strings; Serializable with serialVersionUID 1, so it can be passed as a
 * serialized object while its fields stay compatible.
 */
package com.gartenix.letar.etity;

import java.io.Serializable;

/**
 * One lesson of a chapter: title, duration, type and the addresses of its media.
 */
public class listData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    /**
     * Text, not a number, so any arithmetic on the duration must parse it first, in whatever
     * format the reply sends it.
     */
    private String duration;
    private String course_type;
    private String vedio_link;
    private String redio_link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getVedio_link() {
        return vedio_link;
    }

    public String getRedio_link() {
        return redio_link;
    }
}
