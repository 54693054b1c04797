/*
 * Shows Kuaidu1.Data.Data1 entries as rows of the item_hg_name layout and puts each entry's name
 * into tv_name. refresh swaps the whole row set with one change event.
 */
package com.gartenix.hgapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.letar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of memory lessons, one name per cell.
 */
public class Kuaidu1Adapter extends ArrayAdapter<Kuaidu1.Data.Data1> {

    public Kuaidu1Adapter(Context context, int resource, List<Kuaidu1.Data.Data1> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for tv_name. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hg_name, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getName());
        return convertView;
    }

    /** Replaces the rows with the given list. */
    public void refresh(List<Kuaidu1.Data.Data1> data) {
        // A null list becomes an empty one. The copy keeps clear() from emptying the input when
        // the caller passes the list the adapter was built on.
        List<Kuaidu1.Data.Data1> copy = data == null ? new ArrayList<Kuaidu1.Data.Data1>() : new ArrayList<>(data);
        // With auto notify off, clear and addAll raise no events. The single notify below also
        // turns auto notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(copy);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
    }
}
