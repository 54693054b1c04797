package com.gartenix.widgets.carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Slows down a ViewPager's page change animation for carousels.
 */
public class ViewPagerUtils {

    private ViewPagerUtils() {
    }

    /**
     * Makes every page change of the pager (setCurrentItem with smooth scroll, and flings)
     * take duration ms, by giving it a Scroller with a fixed duration.
     */
    public static void smoothForViewPager(Context context, ViewPager viewPager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(context, duration));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own scroller and default speed.
        }
    }

    private static class FixedSpeedScroller extends Scroller {
        private final int duration;

        FixedSpeedScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
