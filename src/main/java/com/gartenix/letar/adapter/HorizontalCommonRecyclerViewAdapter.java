package com.gartenix.letar.adapter;

import android.content.Context;

import java.util.List;

/**
 * The list adapter of CommonRecyclerViewAdapter, under the name that horizontally scrolling lists use.
 */
public abstract class HorizontalCommonRecyclerViewAdapter<T> extends CommonRecyclerViewAdapter<T> {

    public interface OnRecyclerViewItemClickListener extends CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
    }

    public interface OnViewInItemClickListener extends CommonRecyclerViewAdapter.OnViewInItemClickListener {
    }

    public HorizontalCommonRecyclerViewAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
