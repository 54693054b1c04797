package com.gartenix.openapi.model;

/**
 * Paging of a list query, sent beside "q" as "ta": {"pa": page, "li": limit, "w": where}.
 * Pages count from 1.
 */
public class Table {

    private int page = 1;
    private int limit = 10;
    private BaseWhere where;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public BaseWhere getWhere() {
        return where;
    }

    public void setWhere(BaseWhere where) {
        this.where = where;
    }
}
