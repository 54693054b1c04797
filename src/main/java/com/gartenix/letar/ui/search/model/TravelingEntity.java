package com.gartenix.letar.ui.search.model;

/**
 * An entry ranked by rank (see TravelingEntityComparator).
 */
public class TravelingEntity {
    private int rank;

    public int getRank() {
        return rank;
    }
}
