package com.gartenix.entitylibary.response;

import com.gartenix.openapi.model.ResponseQuery;

/**
 * The number of people in a live lesson (Course/LiveCount).
 */
public class LiveCountResponseQuery extends ResponseQuery {

    private int count;

    public int getCount() {
        return count;
    }
}
