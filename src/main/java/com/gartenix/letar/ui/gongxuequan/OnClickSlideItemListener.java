package com.gartenix.letar.ui.gongxuequan;

import android.view.View;

/**
 * Clicks inside slide rows: onClick for the views named by ISlideAdapter.getBindOnClickViewsIds.
 */
public interface OnClickSlideItemListener {
    void onClick(ISlide slide, View v, int position);
}
