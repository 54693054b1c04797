// Stand-in for com.sivin.BannerAdapter (sivin Banner library), which Maven Central does not serve. Holds
// the app's banner list (the same list object, so the app refills it in place) and the two binders the
// app writes: the image of a page and its caption.
package com.sivin;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BannerAdapter<T> {

    private final List<T> data;

    public BannerAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract void bindTips(TextView tips, T item);

    protected abstract void bindImage(ImageView imageView, T item);

    int getCount() {
        return data == null ? 0 : data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }
}
