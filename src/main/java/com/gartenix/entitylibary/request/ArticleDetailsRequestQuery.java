package com.gartenix.entitylibary.request;

import com.gartenix.openapi.model.RequestQuery;

/**
 * An article by id, or with id 0 the configuration slot the action names (5 teacher agreement,
 * 6 about us, 8 VIP description, 9 withdrawal description, 10 service phone, 14 VIP price,
 * 15 minimum withdrawal).
 */
public class ArticleDetailsRequestQuery extends RequestQuery {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
