/*
 * Reply wrapper whose only content is the ranking list. The getter returns the parsed list itself,
 * so every caller shares it.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Appreciate;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * The reward ranking of a lesson (Course/Appreciate).
 */
public class AppreciateResponseQuery extends ResponseQuery {

    private List<Appreciate> appreciate;

    public List<Appreciate> getAppreciate() {
        return appreciate;
    }
}
