package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Item;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * The reasons a lesson can be reported for (Course/ReportReason).
 */
public class ReportReasonResponseQuery extends ResponseQuery {

    private List<Item> reasons;

    public List<Item> getReasons() {
        return reasons;
    }
}
