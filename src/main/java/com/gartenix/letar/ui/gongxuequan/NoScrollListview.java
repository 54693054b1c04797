package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;
import android.util.AttributeSet;

import com.gartenix.letar.xlistview.XListView;

/**
 * XListView that measures to the full height of its rows, for use inside a scrolling parent.
 */
public class NoScrollListview extends XListView {

    public NoScrollListview(Context context) {
        super(context);
    }

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
