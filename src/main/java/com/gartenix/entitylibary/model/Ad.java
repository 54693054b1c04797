package com.gartenix.entitylibary.model;

import com.gartenix.openapi.model.Entity;

/**
 * A banner of AdsList. type: 1 opens url, 2 shows content (HTML), 3 a course (id), 4 a teacher
 * (id), 5 VIP, 7 a study module (id), 9 a live chapter (id).
 */
public class Ad extends Entity {

    private long id;
    private String type;
    private String url;
    private String content;
    private String image_url;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }
}
