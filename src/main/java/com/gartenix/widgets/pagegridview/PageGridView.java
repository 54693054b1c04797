/*
 * Shows a list of items as fixed-size text tiles in a horizontal RecyclerView with two rows and
 * four tile widths per view width. setData copies the caller's list into data and redraws.
 * TileAdapter labels each tile with titleOf, which looks up a title by reflection. Tapping a tile
 * passes its current adapter position to the listener.
 */
package com.gartenix.widgets.pagegridview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of category tiles, two rows that scroll sideways, four tiles per screen width. Each tile
 * shows the item's title (its getTitle(), or its text form when it has none); a tap reports the
 * item's position in the data list.
 */
public class PageGridView<T> extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int ROWS = 2;
    private static final int COLUMNS = 4;

    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PageGridView(Context context) {
        super(context);
        init(context);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In a horizontal GridLayoutManager the span count is the number of rows, and items fill
        // each column top to bottom. Positions 0 and 1 form the first column, so position 5 lands
        // in the third column, second row.
        setLayoutManager(new GridLayoutManager(context, ROWS, GridLayoutManager.HORIZONTAL, false));
        setAdapter(new TileAdapter());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * The list is copied, so later changes to the caller's list do not show until setData is
     * called again; null clears the grid.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private static String titleOf(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // getMethod finds only a public no-argument getTitle. If that method is missing or the
            // call fails, toString is used instead; a null title shows as empty text.
            Method getTitle = item.getClass().getMethod("getTitle");
            Object title = getTitle.invoke(item);
            return title == null ? "" : title.toString();
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }

    private class TileAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(0xFF333333);
            tv.setSingleLine(true);
            // Before the first layout the parent is 0 wide, so the screen width stands in; a
            // 1080px screen gives 270px tiles.
            int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
            int width = parentWidth / COLUMNS;
            int height = (int) (44 * parent.getResources().getDisplayMetrics().density);
            tv.setLayoutParams(new LayoutParams(width, height));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(titleOf(data.get(position)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after inserts or removals. NO_POSITION means the item is gone
                    // or not yet laid out, and the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
