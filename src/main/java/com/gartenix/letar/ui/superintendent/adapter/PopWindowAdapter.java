/*
 * Fills a popup list with plain strings, one row per element, writing each string into the row's
 * single text view.
 */
package com.gartenix.letar.ui.superintendent.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;

import java.util.List;

public class PopWindowAdapter extends CommonRecyclerViewAdapter<String> {
    private List<String> list;
    private Context mContext;
    public PopWindowAdapter(Context context, List<String> list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getLayoutViewId(int viewType) {
        return R.layout.item_pop_window;
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, String beans, int position) {
        TextView popWindow = holder.getView(R.id.tv_pop_window);
        // A null element leaves the row's text empty, since TextView.setText treats null as empty
        // text.
        popWindow.setText(beans);
    }
}
