/*
 * Backs a list of FilterEntity rows. Each row is the item_filter TextView showing the entity's
 * key. updateList swaps the data and setSelectedEntity moves the highlight, both followed by a
 * redraw. FilterRightAdapter reuses this class unchanged.
 */
package com.gartenix.letar.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.ui.search.model.FilterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the course kinds or of the price orders of the filter bar. The selected entry is drawn in the highlight colour.
 */
public class FilterOneAdapter extends BaseAdapter {

    private final Context context;
    private List<FilterEntity> list;
    private FilterEntity selectedEntity;

    public FilterOneAdapter(Context context, List<FilterEntity> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<FilterEntity>() : list;
    }

    public void updateList(List<FilterEntity> list) {
        // A null list becomes an empty one, so getCount is 0 rather than failing.
        this.list = list == null ? new ArrayList<FilterEntity>() : list;
        notifyDataSetChanged();
    }

    public void setSelectedEntity(FilterEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FilterEntity getItem(int position) {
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
            // The TextView is stored as the row's tag, so recycled rows skip findViewById.
            name = (TextView) convertView.findViewById(R.id.tv_filter_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        FilterEntity item = getItem(position);
        name.setText(item.getKey());
        // An explicit selection wins and is matched by reference. Without one, each entity's own
        // selected flag decides the highlight.
        boolean selected = selectedEntity != null ? item == selectedEntity : item.isSelected();
        name.setTextColor(context.getResources().getColor(selected ? R.color.colorPrimary : R.color.black2));
        return convertView;
    }
}
