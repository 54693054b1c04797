/*
 * Shows Langsong.Data entries as rows of item_hg_name, with the entry's name in tv_name. It has no
 * refresh, so rows change only through ArrayAdapter's own methods.
 */
package com.gartenix.hgapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Langsong;
import com.gartenix.letar.R;

import java.util.List;

/**
 * List of recitation lessons, one name per row.
 */
public class Langsong1Adapter extends ArrayAdapter<Langsong.Data> {

    public Langsong1Adapter(Context context, int resource, List<Langsong.Data> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without attaching it, since the list view adds it itself. Its
        // holder is stored in the tag so recycled rows skip findViewById.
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

    static class ViewHolder {
        TextView name;
    }
}
