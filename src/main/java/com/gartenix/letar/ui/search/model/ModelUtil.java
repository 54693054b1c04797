package com.gartenix.letar.ui.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed choices of the filter bar.
 */
public class ModelUtil {

    /**
     * Course kinds, valued with the Course/CourseList action they request: all, free, paid
     * column, quality recommendations, live courses. FilterActivity relies on this order
     * (category action 3 selects index 4 and action 4 index 3).
     */
    public static List<FilterEntity> getSortData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(new FilterEntity("全部课程", 0));
        list.add(new FilterEntity("免费课程", 1));
        list.add(new FilterEntity("付费专栏", 2));
        list.add(new FilterEntity("精品推荐", 4));
        list.add(new FilterEntity("直播课程", 3));
        return list;
    }

    /** Price orders, valued with the priceSort of Course/CourseList (1 as the home lists send it, 2 ascending, 3 descending). */
    public static List<FilterEntity> getFilterData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(new FilterEntity("默认排序", 1));
        list.add(new FilterEntity("价格从低到高", 2));
        list.add(new FilterEntity("价格从高到低", 3));
        return list;
    }
}
