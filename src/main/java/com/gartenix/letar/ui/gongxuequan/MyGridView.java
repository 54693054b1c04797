/*
 * A GridView that measures itself tall enough to show every row.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context c, AttributeSet s, int i) {
        super(c, s, i);
    }

    /**
     * MAX_VALUE shifted right by two is the largest size the 30 size bits of a MeasureSpec can
     * hold; with AT_MOST the grid takes only the height its rows need.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让网格按全部内容的高度展开，便于嵌套在可滚动布局中
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
