/*
 * Parsed reply that exposes its banner list as is, with no copy and no null check.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Ad;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * Banners of AdsList.
 */
public class AdsListResponseQuery extends ResponseQuery {

    private List<Ad> ads;

    public List<Ad> getAds() {
        return ads;
    }
}
