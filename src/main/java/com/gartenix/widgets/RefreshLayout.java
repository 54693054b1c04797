/*
 * Decides per gesture whether the pull-to-refresh may see it. A drag judged horizontal after the
 * touch slop is not intercepted for the rest of that gesture, while other events pass to
 * SwipeRefreshLayout's own interception.
 */
package com.gartenix.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its content (banners, horizontal
 * lists): it only starts a pull-to-refresh when the finger moves more vertically than sideways.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX, startY;
    /**
     * Set once a gesture is judged horizontal; reset on each down, up and cancel.
     */
    private boolean horizontalDrag;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    // Returning without calling super keeps SwipeRefreshLayout from seeing the
                    // rest of a horizontal drag.
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example: with a slop of 16, dx 30 and dy 10 count as horizontal, while dx 30 and
                // dy 40 do not and are left to super.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        // Downs and undecided moves reach super, so it keeps its own start point and can begin a
        // refresh.
        return super.onInterceptTouchEvent(ev);
    }
}
