/*
 * Page transformer for a ViewPager that stacks pages with a depth effect. A page moving off to the
 * left stays fully visible at normal size. A page coming in from the right fades in and grows from
 * MIN_SCALE while held in place behind the current page. Pages more than one width away are
 * hidden.
 */
package com.gartenix.letar.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer{

    /**
     * Smallest scale, reached when position is 1: 0.75 + 0.25 * 0 = 0.75.
     */
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0f);

        } else if (position <= 0){
            // Resets everything the right-hand branch changes, because ViewPager reuses page views
            // across positions.
            page.setAlpha(1);
            page.setTranslationX(0f);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            // Fade the page out and shrink it (between MIN_SCALE and 1)
            page.setAlpha(1-position);
            // Cancels the pager's own horizontal slide, so the page stays put and only fades and
            // scales. At position 0.5 on a 400 px page it shifts by -200.
            page.setTranslationX(pageWidth * -position);
            // Scale grows linearly toward 1 as the page nears the centre. At position 0.5 this
            // gives 0.75 + 0.25 * 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else  {
            page.setAlpha(0);
        }
    }
}
