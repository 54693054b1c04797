package com.gartenix.model;

import java.io.Serializable;

/** A picture picked from the device: its file path, display name and time taken (ms). */
public class Image implements Serializable {

    private String path;
    private String name;
    private long time;

    public Image() {
    }

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
