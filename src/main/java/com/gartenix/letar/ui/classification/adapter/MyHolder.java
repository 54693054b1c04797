/*
 * Holds a category row's title and icon views and sends taps on the whole row to an
 * OnItemClickListener, with the holder's position at that moment.
 */
package com.gartenix.letar.ui.classification.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;

public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv_title;
    public ImageView icon;
    private OnItemClickListener mListener;

    public MyHolder(View itemView, OnItemClickListener listener) {
        super(itemView);

        tv_title = itemView.findViewById(R.id.tv_category_title);
        icon=itemView.findViewById(R.id.iv_category);

        mListener = listener;
        // The row view sends its clicks to this holder, which forwards them to the listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before the row is tapped, because it is called here without a
        // check.
        mListener.onItemClick(v,getPosition());
    }

    /**
     * Replaces the listener given to the constructor, so a reused holder can report to a different
     * listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
