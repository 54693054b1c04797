/*
 * Callback that receives a tapped row's view and its position.
 */
package com.gartenix.letar.ui.classification.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v,int position);
}
