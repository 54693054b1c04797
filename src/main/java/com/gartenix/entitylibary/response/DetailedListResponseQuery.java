/*
 * Reply wrapper for one page of ledger entries in the detailed field. The list is returned as
 * parsed, without copying.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Detailed;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A page of ledger entries of Fina/DetailedList.
 */
public class DetailedListResponseQuery extends ResponseQuery {

    private List<Detailed> detailed;

    public List<Detailed> getDetailed() {
        return detailed;
    }
}
