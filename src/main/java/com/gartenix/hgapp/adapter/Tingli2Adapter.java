/*
 * Lists Tingli2.Data lessons as item_hg_name rows showing each name in tv_name. refresh swaps the
 * row set for a new list with one change notice.
 */
package com.gartenix.hgapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Tingli2;
import com.gartenix.letar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the lessons of one course, one name per row.
 */
public class Tingli2Adapter extends ArrayAdapter<Tingli2.Data> {

    public Tingli2Adapter(Context context, int resource, List<Tingli2.Data> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the tv_name lookup happen only for rows that are not being recycled.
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
    public void refresh(List<Tingli2.Data> data) {
        // For example, refresh(null) leaves zero rows. Passing the list the adapter was
        // constructed with keeps its items, because the copy is taken before clear().
        List<Tingli2.Data> copy = data == null ? new ArrayList<Tingli2.Data>() : new ArrayList<>(data);
        // This stops clear and addAll from each sending a notice.
        setNotifyOnChange(false);
        clear();
        addAll(copy);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
    }
}
