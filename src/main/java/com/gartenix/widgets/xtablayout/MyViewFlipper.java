/*
 * Gives a ViewFlipper a 3000 ms flip interval when the layout sets no android:flipInterval, and a
 * 500 ms slide-up pair of animations when none is set. It also keeps a failing detach from
 * escaping and stops the flipping instead.
 */
package com.gartenix.widgets.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper for the home headline ticker. Flips every 3 s with a slide-up animation unless the
 * layout sets its own, and stops its timer safely when detached.
 */
public class MyViewFlipper extends ViewFlipper {

    public MyViewFlipper(Context context) {
        super(context);
        init(null);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Only the android namespace attribute counts, so the default never overrides an interval
        // the XML sets; the one-argument constructor passes null, so it always gets 3000.
        boolean intervalSet = attrs != null
                && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "flipInterval") != null;
        if (!intervalSet) {
            setFlipInterval(3000);
        }
        // The incoming view moves from one own height below to its place, and the outgoing one
        // from its place to one own height above, so together they read as an upward scroll.
        if (getInAnimation() == null) {
            android.view.animation.TranslateAnimation in = new android.view.animation.TranslateAnimation(
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, 0,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 1, android.view.animation.Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(500);
            android.view.animation.TranslateAnimation out = new android.view.animation.TranslateAnimation(
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, 0,
                    android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, -1);
            out.setDuration(500);
            setInAnimation(in);
            setOutAnimation(out);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // If the super call throws, stopFlipping still ends the flip timer that the detach would
        // have stopped.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // Some platform versions unregister a receiver that was never registered here.
            stopFlipping();
        }
    }
}
