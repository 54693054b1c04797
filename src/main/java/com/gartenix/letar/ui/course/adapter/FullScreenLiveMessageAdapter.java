/*
 * Binds live chat messages into the full-screen layout, writing only the message text into each
 * row. The shared CommonRecyclerViewAdapter supplies the holders and the data list.
 */
package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.LiveMessageModel;

import java.util.List;

public class FullScreenLiveMessageAdapter extends CommonRecyclerViewAdapter<LiveMessageModel> {

    public FullScreenLiveMessageAdapter(Context context, List<LiveMessageModel> liveMessageModels) {
        super(context, liveMessageModels);
    }

    /**
     * The annotation marks this bind as requiring API level 17 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void convert(CommonRecyclerViewHolder holder, LiveMessageModel liveMessageModel, int position) {
        TextView nameTextView = (TextView) holder.getView(R.id.tv_live_full_screen_message_name);

        TextView messageTextView = (TextView) holder.getView(R.id.tv_live_full_screen_message);

        messageTextView.setText(liveMessageModel.getMessage());
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // Every view type maps to this one layout, so all rows share the same look.
        return R.layout.item_live_full_screen_message;
    }
}
