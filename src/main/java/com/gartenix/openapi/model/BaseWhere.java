package com.gartenix.openapi.model;

/**
 * The search condition of a list query, sent as "w" inside "ta".
 */
public class BaseWhere {

    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
