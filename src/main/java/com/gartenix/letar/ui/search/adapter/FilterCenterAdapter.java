/*
 * Backs a list of FilterTwoEntity rows. Each row is the item_filter TextView showing the entity's
 * type. updateList swaps the data and setSelectedEntity moves the highlight, and both trigger a
 * redraw. Because FilterTwoEntity has no selected flag, only the entity passed to
 * setSelectedEntity is ever highlighted.
 */
package com.gartenix.letar.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.ui.search.model.FilterTwoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Second-level categories of the chosen first-level category. The selected entry is drawn in the highlight colour.
 */
public class FilterCenterAdapter extends BaseAdapter {

    private final Context context;
    private List<FilterTwoEntity> list;
    private FilterTwoEntity selectedEntity;

    public FilterCenterAdapter(Context context, List<FilterTwoEntity> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.list = list == null ? new ArrayList<FilterTwoEntity>() : list;
    }

    public void updateList(List<FilterTwoEntity> list) {
        this.list = list == null ? new ArrayList<FilterTwoEntity>() : list;
        notifyDataSetChanged();
    }

    /**
     * Matched by reference in getView, so an equal but different object is not highlighted.
     * Passing null clears the highlight.
     */
    public void setSelectedEntity(FilterTwoEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FilterTwoEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
            // The TextView is kept as the row's tag, so recycled rows skip the lookup.
            name = (TextView) convertView.findViewById(R.id.tv_filter_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        FilterTwoEntity item = getItem(position);
        name.setText(item.getType());
        // Only the exact instance set above is highlighted. With no selection, no row is.
        boolean selected = selectedEntity != null ? item == selectedEntity : false;
        name.setTextColor(context.getResources().getColor(selected ? R.color.colorPrimary : R.color.black2));
        return convertView;
    }
}
