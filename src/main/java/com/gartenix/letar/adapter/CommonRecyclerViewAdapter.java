package com.gartenix.letar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter for RecyclerViews with one or more row layouts.
 * Subclasses give the row layout per view type (getLayoutViewId) and fill a row (convert).
 * Click listeners get the holder's layout position, which counts any header rows of the
 * RecyclerView that wraps this adapter (an XRecyclerView's refresh header, for example).
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnViewInItemClickListener {
        void onViewInItemClick(View view, int position);
    }

    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private OnViewInItemClickListener onViewInItemClickListener;
    private int[] viewInItemIds = new int[0];

    public CommonRecyclerViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /** Row layout for the view type from getItemType. */
    public abstract int getLayoutViewId(int viewType);

    public abstract void convert(CommonRecyclerViewHolder holder, T item, int position);

    /** View type of the row at position; 0 unless a subclass has several layouts. */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonRecyclerViewHolder(inflater.inflate(getLayoutViewId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final CommonRecyclerViewHolder holder, int position) {
        convert(holder, getItem(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
                if (viewInItemIds.length == 0 && onViewInItemClickListener != null) {
                    onViewInItemClickListener.onViewInItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        View.OnClickListener inItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewInItemClickListener != null) {
                    onViewInItemClickListener.onViewInItemClick(v, holder.getLayoutPosition());
                }
            }
        };
        for (int id : viewInItemIds) {
            View view = holder.getView(id);
            if (view != null) {
                view.setOnClickListener(inItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data == null || position < 0 || position >= data.size() ? null : data.get(position);
    }

    /** Redraws every row after the list changed. */
    public void update() {
        notifyDataSetChanged();
    }

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    /**
     * Reports clicks on the row children with the given ids (on the whole row when no id is
     * given).
     */
    public void setOnViewInItemClickListener(OnViewInItemClickListener listener, int... viewIds) {
        this.onViewInItemClickListener = listener;
        this.viewInItemIds = viewIds == null ? new int[0] : viewIds;
        notifyDataSetChanged();
    }
}
