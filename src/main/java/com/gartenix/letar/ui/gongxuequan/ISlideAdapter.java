/*
 * Contract for an adapter that binds positions and open state onto sliding rows and reports
 * clicks.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.view.View;

public interface ISlideAdapter {
    void bindSlidePosition(View convertView, int position);
    void bindSlideState(View convertView);
    int[] getBindOnClickViewsIds();
    void closeAll();
    void setOnClickSlideItemListener(OnClickSlideItemListener l);
}
