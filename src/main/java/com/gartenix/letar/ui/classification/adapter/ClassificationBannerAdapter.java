/*
 * Shows a list of Ad banners as image rows in a RecyclerView. Each row inflates item_image, loads
 * the Ad's image_url into its ImageView through GlideImgManager, and reports taps to an optional
 * BannerLayout.OnBannerItemClickListener with the list index of the tapped Ad. The list is kept by
 * reference and is not copied, so callers must notify the adapter after changing it.
 */
package com.gartenix.letar.ui.classification.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.entitylibary.model.Ad;
import com.gartenix.letar.R;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.widgets.SowingMap.BannerLayout;

import java.util.List;

public class ClassificationBannerAdapter extends RecyclerView.Adapter<ClassificationBannerAdapter.MyViewHolder> {
    private Context context;
    private List<Ad> urlList;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    /**
     * Takes the list as given; a null list is allowed and yields zero rows.
     */
    public ClassificationBannerAdapter(Context context, List<Ad> urlList ) {
        this.context=context;
        this.urlList=urlList;
    }
    /**
     * Can be called before or after rows are bound, because the click handler reads this field
     * only when a tap happens.
     */
    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }
    @Override
    public ClassificationBannerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is not attached to the parent here (attachToRoot is false), since
        // RecyclerView adds it itself.
        return new ClassificationBannerAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(ClassificationBannerAdapter.MyViewHolder holder, int position) {
        // A null or empty list leaves the holder untouched, and also keeps the modulo below from
        // dividing by zero.
        if(urlList==null||urlList.isEmpty())return;
        // The banner may report more items than the list holds, so wrap the position
        final int realPosition = position % urlList.size();
        // With three Ads, position 4 maps to index 1, so the fourth-and-later rows repeat the list
        // from the start.
        String path=urlList.get(realPosition).getImage_url();
        ImageView imageView = holder.imageView;
        GlideImgManager.loadImgToBackground(context,path,R.color.gray7,imageView);
        // A new listener is set on each bind, replacing the one left on a recycled view, so a tap
        // always reports the index this row was last bound to.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onBannerItemClickListener) {
                    onBannerItemClickListener.onItemClick(realPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, matching the early return in onBindViewHolder.
        if(urlList!=null)return urlList.size();
        return 0;
    }

    /**
     * Caches the ImageView with id image from item_image, so binding does not search the view tree
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
