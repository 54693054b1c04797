/*
 * Holds a second-level category: its id, the type text that FilterCenterAdapter shows, an image
 * path, and the third-level FilterEntity choices beneath it.
 */
package com.gartenix.letar.ui.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-level category with its third-level entries.
 */
public class FilterTwoEntity {
    private long id;
    private String type;
    private String imagePath;
    /**
     * Starts empty and has no setter, so children are added through getList.
     */
    private List<FilterEntity> list = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<FilterEntity> getList() {
        return list;
    }
}
