package com.gartenix.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrapping row layout that TagFlowLayout fills from a TagAdapter; the row breaking is the plain
 * com.gartenix.widgets.FlowLayout's.
 */
public class FlowLayout extends com.gartenix.widgets.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
