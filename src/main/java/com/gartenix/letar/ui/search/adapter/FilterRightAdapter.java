package com.gartenix.letar.ui.search.adapter;

import android.content.Context;

import com.gartenix.letar.ui.search.model.FilterEntity;

import java.util.List;

/**
 * Third-level categories of the chosen second-level category, drawn as FilterOneAdapter draws its entries.
 */
public class FilterRightAdapter extends FilterOneAdapter {

    public FilterRightAdapter(Context context, List<FilterEntity> list) {
        super(context, list);
    }
}
