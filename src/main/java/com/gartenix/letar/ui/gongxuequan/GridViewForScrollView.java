package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid inside scrolling headers; the same full-height grid as MyGridView under the name the
 * post screens use.
 */
public class GridViewForScrollView extends MyGridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
