/*
 * Reply wrapper whose field is named categorys. getCategorys returns that parsed list directly,
 * without copying it.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Category;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * Course categories of Base/CategoryList.
 */
public class CategoryListResponseQuery extends ResponseQuery {

    private List<Category> categorys;

    public List<Category> getCategorys() {
        return categorys;
    }
}
