/*
 * Binds live chat messages into rows showing the sender's nickname, the message text and a round
 * avatar. ImagePathUtil turns the getVatar path into an absolute path, and GlideImgManager loads
 * it into the CircleImageView, also given the ic_launcher1 mipmap resource.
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
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.ImagePathUtil;
import com.gartenix.widgets.CircleImageView;

import java.util.List;

public class LiveMessageAdapter extends CommonRecyclerViewAdapter<LiveMessageModel> {

    private List<LiveMessageModel> liveMessageModels;

    public LiveMessageAdapter(Context context, List<LiveMessageModel> liveMessageModels) {
        super(context, liveMessageModels);
        this.liveMessageModels = liveMessageModels;
    }

    /**
     * Marks this bind as requiring API level 17 or higher, like the full-screen message adapter.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void convert(CommonRecyclerViewHolder holder, LiveMessageModel liveMessageModel, int position) {
        CircleImageView photoImageView = (CircleImageView) holder.getView(R.id.cv_live_message_user_photo);
        TextView nameTextView = (TextView) holder.getView(R.id.tv_live_message_user_name);
        TextView messageTextView = (TextView) holder.getView(R.id.tv_live_message);

        nameTextView.setText(liveMessageModel.getNickname());
        messageTextView.setText(liveMessageModel.getMessage());
        // Uses the context inherited from CommonRecyclerViewAdapter. The load runs on every bind,
        // so a recycled row requests the new sender's avatar.
        GlideImgManager.loadCircleByBitmap(context, ImagePathUtil.getAbsoluteImagePath(liveMessageModel.getVatar()), photoImageView, R.mipmap.ic_launcher1);
    }

    @Override
    public int getLayoutViewId(int viewType) {
        // Every view type maps to this one layout.
        return R.layout.item_live_mseeage;
    }
}
