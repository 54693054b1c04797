// Stand-in for com.sivin.Banner (sivin Banner library), which Maven Central does not serve. An image
// carousel: a ViewPager with one ImageView per entry of the BannerAdapter's list, a caption line bound by
// the adapter, and an automatic turn to the next page every few seconds while shown.
package com.sivin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one page per adapter entry in an inner ViewPager, and each page is a new ImageView that
 * the adapter binds. Because getItemPosition returns POSITION_NONE, notifyDataHasChanged rebuilds
 * every page. The caption follows the selected page. While the view is attached and has more than
 * one page, a posted runnable moves to the next page every four seconds, wrapping from the last
 * page to the first.
 */
public class Banner extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private static final long TURN_MS = 4000;

    private final ViewPager pager;
    private final TextView tips;
    private BannerAdapter bannerAdapter;
    private OnBannerItemClickListener itemClickListener;
    private final PagesAdapter pagesAdapter = new PagesAdapter();

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = pagesAdapter.getCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            scheduleTurn();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tips = new TextView(context);
        addView(tips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.setAdapter(pagesAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bindTips(position);
            }
        });
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        bannerAdapter = adapter;
        notifyDataHasChanged();
    }

    /** Rebuilds the pages after the app changed the adapter's list. */
    public void notifyDataHasChanged() {
        pagesAdapter.notifyDataSetChanged();
        if (pagesAdapter.getCount() > 0) {
            int current = Math.min(pager.getCurrentItem(), pagesAdapter.getCount() - 1);
            pager.setCurrentItem(current, false);
            bindTips(current);
        }
        scheduleTurn();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        itemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void bindTips(int position) {
        if (bannerAdapter != null && position >= 0 && position < bannerAdapter.getCount()) {
            bannerAdapter.bindTips(tips, bannerAdapter.getItem(position));
        }
    }

    private void scheduleTurn() {
        removeCallbacks(turn);
        if (pagesAdapter.getCount() > 1 && isAttachedToWindow()) {
            postDelayed(turn, TURN_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerAdapter == null ? 0 : bannerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerAdapter.bindImage(image, bannerAdapter.getItem(position));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
