/*
 * Holds a first-level category: its id, the type text shown by FilterLeftAdapter, an image path, a
 * selected flag, and its second-level children. The selected flag decides FilterLeftAdapter's
 * highlight only while that adapter has no explicit selection.
 */
package com.gartenix.letar.ui.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-level category with its second-level categories.
 */
public class FilterThreeEntity {
    private long id;
    private String type;
    private String imagePath;
    /**
     * Read by FilterLeftAdapter only until setSelectedEntity is called there.
     */
    private boolean selected;
    /**
     * Starts as an empty list, so getList does not return null unless setList is passed null.
     */
    private List<FilterTwoEntity> list = new ArrayList<>();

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<FilterTwoEntity> getList() {
        return list;
    }

    public void setList(List<FilterTwoEntity> list) {
        this.list = list;
    }
}
