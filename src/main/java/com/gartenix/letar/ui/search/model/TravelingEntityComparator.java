/*
 * Sorts entities by descending rank: s2 minus s1 puts rank 5 before rank 3.
 */
package com.gartenix.letar.ui.search.model;

import java.util.Comparator;

public class TravelingEntityComparator implements Comparator<TravelingEntity> {

    @Override
    public int compare(TravelingEntity s1, TravelingEntity s2) {
        return s2.getRank() - s1.getRank();
    }
}
