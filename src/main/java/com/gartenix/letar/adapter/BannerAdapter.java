/*
 * Shows one full-size, centre-cropped picture per ad in a ViewPager. For each page the pager
 * keeps, instantiateItem builds an ImageView, loads the ad's image through its absolute path and
 * adds the view to the container; destroyItem removes that view again. The ImageView itself is
 * returned as the page key, so isViewFromObject is a plain identity check. Taps go to the listener
 * set with setOnItemClickListener, if there is one.
 */
package com.gartenix.letar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.entitylibary.model.Ad;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.ImagePathUtil;

import java.util.List;

/** Pager of advertisement pictures; a tap reports the page's position and ad. */
public class BannerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, Ad ad);
    }

    private final Context context;
    private final List<Ad> ads;
    /**
     * May stay null, and taps are then ignored. It is read at tap time, so a listener set after
     * pages were built still receives their taps.
     */
    private OnItemClickListener onItemClickListener;

    public BannerAdapter(Context context, List<Ad> ads) {
        this.context = context;
        this.ads = ads;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Ad ad = ads.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GlideImgManager.load(context, ImagePathUtil.getAbsoluteImagePath(ad.getImage_url()), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, ad);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
