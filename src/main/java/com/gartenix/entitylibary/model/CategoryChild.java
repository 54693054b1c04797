package com.gartenix.entitylibary.model;

import com.gartenix.openapi.model.Entity;

/**
 * A third-level category inside Category.list.
 */
public class CategoryChild extends Entity {

    private long id;
    private String name;
    private String hg_id;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** A nonzero id picks a fixed screen of the Huanggang part (CategoryRightAdapter). */
    public String getHg_id() {
        return hg_id;
    }
}
