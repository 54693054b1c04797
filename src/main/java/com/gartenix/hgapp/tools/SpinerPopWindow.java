/*
 * Wraps a ListView in a PopupWindow. An inner BaseAdapter reads the stored list each time it lays
 * out, and showAsDropDown tells it to recount first. Item text comes from getItemText, which
 * subclasses can override.
 */
package com.gartenix.hgapp.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down list under a view. It shows the caller's list itself (not a copy), so items added to
 * that list later appear the next time the window opens; a tap goes to the given listener.
 */
public class SpinerPopWindow<T> extends PopupWindow {

    private final List<T> list;
    private final ItemAdapter adapter;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        this.list = list;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside or the back key close the
        // window. The transparent background is set because older platform versions dismiss the
        // window this way only when a background exists.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The text shown for one item. */
    protected String getItemText(T item) {
        // The default is String.valueOf, so a null item shows as the text "null".
        return String.valueOf(item);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Items added to the list while the window was closed are counted before it is drawn.
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list gives zero rows, so getItem is never called on it.
            return list == null ? 0 : list.size();
        }

        @Override
        public T getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows use the platform's one-line layout, whose TextView has the id text1.
                // Recycled rows are reused as they are.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItemText(getItem(position)));
            return convertView;
        }
    }
}
