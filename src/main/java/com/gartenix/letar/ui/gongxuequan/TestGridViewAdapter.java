/*
 * Holds the given list by reference and builds one cell per entry, reusing a recycled cell's
 * MyImage through its tag.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartenix.letar.R;
import com.gartenix.letar.utils.MyImage;

import java.util.List;

/**
 * Grid adapter for a post's pictures: one cell per image URL, with the quotes left from the
 * split stripped, drawn like ImageAdapter's cells.
 */
public class TestGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> images;

    public TestGridViewAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        MyImage image;
        // A new cell keeps its MyImage in its tag so a recycled cell skips findViewById.
        if (item == null) {
            item = View.inflate(context, R.layout.item_gridview2, null);
            image = (MyImage) item.findViewById(R.id.imageView);
            item.setTag(image);
        } else {
            image = (MyImage) item.getTag();
        }
        String url = images.get(position);
        image.isUseCache = true;
        // Only the shown URL loses its double quotes, so "\"a.jpg\"" loads as a.jpg. getItem still
        // returns the raw string, and a null entry loads an empty URL.
        image.setImageURL(url == null ? "" : url.replace("\"", ""));
        return item;
    }
}
