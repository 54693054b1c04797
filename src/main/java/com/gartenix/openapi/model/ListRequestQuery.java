package com.gartenix.openapi.model;

/**
 * A query with paging: its table travels beside "q" as "ta".
 */
public class ListRequestQuery extends RequestQuery {

    private transient Table table = new Table();

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }
}
