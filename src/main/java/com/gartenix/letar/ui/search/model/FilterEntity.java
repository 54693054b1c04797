package com.gartenix.letar.ui.search.model;

/**
 * One choice of the filter bar: the text shown (key) and the value it stands for (a course
 * action, a price order or a third-level category id).
 */
public class FilterEntity {
    private String key;
    private long value;
    private boolean selected;

    public FilterEntity() {
    }

    public FilterEntity(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
