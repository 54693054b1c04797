package com.gartenix.letar.utils;

import android.view.View;

/**
 * Click on a view inside a list row: the adapter puts the row position in the view's tag and
 * sets this as the view's click listener; position is that row, v the clicked view.
 */
public abstract class IClick implements View.OnClickListener {

    public abstract void listViewItemClick(int position, View v);

    @Override
    public void onClick(View v) {
        listViewItemClick((Integer) v.getTag(), v);
    }
}
