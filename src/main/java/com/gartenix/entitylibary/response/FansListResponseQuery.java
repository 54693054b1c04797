package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Fans;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A page of the user's relations of Cis/FansList.
 */
public class FansListResponseQuery extends ResponseQuery {

    private List<Fans> fans;

    public List<Fans> getFans() {
        return fans;
    }
}
