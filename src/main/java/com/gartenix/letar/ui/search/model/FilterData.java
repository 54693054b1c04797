package com.gartenix.letar.ui.search.model;

import java.util.List;

/**
 * What the filter bar offers: the three-level category tree, the course kinds (sorts) and the
 * price orders (filters).
 */
public class FilterData {
    private List<FilterThreeEntity> category;
    private List<FilterEntity> sorts;
    private List<FilterEntity> filters;

    public List<FilterThreeEntity> getCategory() {
        return category;
    }

    public void setCategory(List<FilterThreeEntity> category) {
        this.category = category;
    }

    public List<FilterEntity> getSorts() {
        return sorts;
    }

    public void setSorts(List<FilterEntity> sorts) {
        this.sorts = sorts;
    }

    public List<FilterEntity> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterEntity> filters) {
        this.filters = filters;
    }
}
