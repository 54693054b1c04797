/*
 * A name and a url, both read-only Strings; Serializable with a fixed serialVersionUID of 1, so it
 * can be passed as a serialized object while its fields stay the same.
 */
package com.gartenix.letar.etity;

import java.io.Serializable;

/**
 * A download (courseware) attached to a chapter.
 */
public class Materials implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
