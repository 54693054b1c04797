package com.gartenix.letar.model;

import java.util.List;

/**
 * A node of the tree shown by MultiLevelAdapter: its children, whether it is expanded, and its
 * depth in the shown tree (set by the adapter when it lays the tree out).
 */
public abstract class MultiLevelModel {
    private List<MultiLevelModel> children;
    private boolean expand;
    private int level;

    public List<MultiLevelModel> getChildren() {
        return children;
    }

    public void setChildren(List<MultiLevelModel> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
