/*
 * Lets a RelativeLayout be dragged by changing its own left and top margins. onInterceptTouchEvent
 * lets a press go to the children and takes the gesture only after it passes the touch slop.
 * onTouchEvent then moves the layout using the margins and raw coordinates saved by startDrag, and
 * moveTo clamps each new position to the parent and to the viewHeight line. Dragging needs
 * RelativeLayout.LayoutParams; with other params the view does not move.
 */
package com.gartenix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A floating RelativeLayout (the small second video) that the user can drag around inside its
 * parent. It moves by its RelativeLayout margins, stays inside the parent and never goes above
 * the height given by setViewHeight (the main video area). Taps still reach its children.
 */
public class MoveRelativeLayout extends RelativeLayout {

    /**
     * Minimum top margin in pixels; 0 until setViewHeight is called, which lets the layout reach
     * the parent's top.
     */
    private int viewHeight;
    /**
     * Raw screen coordinates of the press; raw values are used because local ones shift as the
     * view itself moves.
     */
    private float downX, downY;
    /**
     * Margins at the time of the press, which each move offsets by the finger's travel.
     */
    private int startLeft, startTop;
    private boolean dragging;
    private final int touchSlop;

    public MoveRelativeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Top limit for dragging: the layout is kept below this many pixels from the parent's top. */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the press but returns false, so a child can still receive the down and a
                // tap.
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the slop in either axis, the gesture is taken over and
                // its remaining events go to onTouchEvent.
                if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                // Returning true for a down that no child took makes the later moves come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                    return false;
                }
                dragging = true;
                moveTo(startLeft + (int) (ev.getRawX() - downX), startTop + (int) (ev.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // An up with no move counts as a click on the layout itself.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getRawX();
        downY = ev.getRawY();
        dragging = false;
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            startLeft = lp.leftMargin;
            startTop = lp.topMargin;
        }
    }

    private void moveTo(int left, int top) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        View parent = (View) getParent();
        // Without a parent, the request is its own maximum, so only the 0 and viewHeight limits
        // apply.
        int maxLeft = parent == null ? left : parent.getWidth() - getWidth();
        int maxTop = parent == null ? top : parent.getHeight() - getHeight();
        left = Math.max(0, Math.min(left, maxLeft));
        // Example: with a parent 1920 high, a view 240 high and viewHeight 600, maxTop is 1680, so
        // a request of 100 becomes 600 and a request of 1800 becomes 1680. If maxTop is below
        // viewHeight, the top is pinned to viewHeight.
        top = Math.max(viewHeight, Math.min(top, Math.max(viewHeight, maxTop)));
        lp.leftMargin = left;
        lp.topMargin = top;
        // Right and bottom margins are zeroed so only left and top place the view.
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        setLayoutParams(lp);
    }
}
