/*
 * Lists V2CourseList.DataBean entries as item_hg_name rows and fills tv_name from getCourseName
 * rather than from a name field. refresh replaces all rows with a single change notice.
 */
package com.gartenix.hgapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.letar.etity.V2CourseList;
import com.gartenix.letar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the courses of one subject and textbook version, one course name per row.
 */
public class V2Adapter extends ArrayAdapter<V2CourseList.DataBean> {

    public V2Adapter(Context context, int resource, List<V2CourseList.DataBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so only new rows are inflated and
        // searched.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hg_name, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getCourseName());
        return convertView;
    }

    /** Replaces the rows with the given list. */
    public void refresh(List<V2CourseList.DataBean> data) {
        // Null becomes an empty list. The copy is taken before clear() so that a caller's list
        // that backs this adapter is not emptied first.
        List<V2CourseList.DataBean> copy = data == null ? new ArrayList<V2CourseList.DataBean>() : new ArrayList<>(data);
        // Clear and addAll stay silent. The notify after them sends one update and turns auto
        // notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(copy);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
    }
}
