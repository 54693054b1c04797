/*
 * Keeps child views only for adapter positions firstPosition to lastPosition and moves that window
 * by the scroll distance on each layout pass. Drags change nextX and flings start the Scroller;
 * both only request a layout. onLayout then clamps nextX to 0..maxX, removes children that the
 * shift carries fully off either side, adds adapter rows to fill the gaps, and places the children
 * from displayOffset. A running fling keeps posting layout requests until the Scroller finishes.
 */
package com.gartenix.letar.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its rows out side by side and scrolls horizontally (drag and fling). Only the
 * rows on screen exist as child views; scrolled-off rows are recycled. Item clicks go to the
 * OnItemClickListener with the adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Adapter positions of the first and last child on screen. */
    private int firstPosition;
    /**
     * -1 means no child has been added yet, so the first fillRight starts at position 0.
     */
    private int lastPosition = -1;
    /** Scroll position in pixels, and where the next layout pass scrolls to. */
    private int currentX;
    private int nextX;
    /**
     * Largest scroll value; it stays at Integer.MAX_VALUE until the last adapter row has been laid
     * out and its right edge is known.
     */
    private int maxX = Integer.MAX_VALUE;
    /** Left edge of the first child relative to the view's left edge (zero or negative). */
    private int displayOffset;
    private final Queue<View> recycled = new LinkedList<>();
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private boolean dataChanged;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags the change; the rebuild happens in the next onLayout.
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, and returning true lets the detector receive the
                // rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous minus the current finger X, so dragging left by 30 px
                // raises nextX by 30 and moves the content left.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because the scroll value grows as the finger moves left; the
                // fling is bounded to 0..maxX.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children are kept in adapter order, so child i shows row firstPosition +
                        // i.
                        int position = firstPosition + i;
                        if (getOnItemClickListener() != null) {
                            playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            getOnItemClickListener().onItemClick(HorizontalListView.this, child, position,
                                    adapter.getItemId(position));
                        }
                        if (getOnItemSelectedListener() != null) {
                            getOnItemSelectedListener().onItemSelected(HorizontalListView.this, child, position,
                                    adapter.getItemId(position));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void reset() {
        firstPosition = 0;
        lastPosition = -1;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        // Queued views are discarded too, so getView receives a null convertView until views are
        // recycled again.
        recycled.clear();
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first; the gesture detector sees every event regardless, and
        // either one handling it counts.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Keep the scroll position but rebuild every child from the new data.
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamping to 0 or maxX also stops a fling that reaches either end.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // dx is how far children move on screen: currentX 100 and nextX 130 give dx = -30,
        // shifting everything 30 px left.
        int dx = currentX - nextX;
        removeOffScreen(dx);
        fill(dx);
        // fill may have just found the last row and lowered maxX below nextX; the target is
        // clamped and the left side refilled with the corrected shift.
        if (nextX > maxX) {
            nextX = maxX;
            dx = currentX - nextX;
            scroller.forceFinished(true);
            fill(dx);
        }
        position(dx);
        currentX = nextX;
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void fill(int dx) {
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        fillRight(edge, dx);
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        fillLeft(edge, dx);
    }

    private void fillRight(int rightEdge, int dx) {
        // Rows are appended until the shifted right edge reaches the view's width or the adapter
        // runs out.
        while (rightEdge + dx < getWidth() && lastPosition + 1 < adapter.getCount()) {
            lastPosition++;
            View child = adapter.getView(lastPosition, recycled.poll(), this);
            addAndMeasure(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (lastPosition == adapter.getCount() - 1) {
                // Content width minus view width: with currentX 0, view width 480 and the last row
                // ending at 800, maxX becomes 320; content narrower than the view gives 0.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
        }
    }

    private void fillLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && firstPosition > 0) {
            firstPosition--;
            View child = adapter.getView(firstPosition, recycled.poll(), this);
            addAndMeasure(child, 0);
            leftEdge -= child.getMeasuredWidth();
            // Each prepended row pushes displayOffset left by its width, so position() keeps the
            // existing children where they were.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void addAndMeasure(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // Only a positive fixed width is honoured exactly; WRAP_CONTENT, MATCH_PARENT or 0 let the
        // child take at most the list's width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    private void removeOffScreen(int dx) {
        View child = getChildAt(0);
        // A child is removed once its right edge after the shift is at or left of 0; its width
        // moves displayOffset right so the next child becomes the first.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            firstPosition++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children whose shifted left edge is at or beyond the right side are removed from the
        // end; displayOffset is unaffected since it tracks the first child.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            lastPosition--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void position(int dx) {
        if (getChildCount() == 0) {
            return;
        }
        // The shift is applied here once, then children are laid side by side from displayOffset,
        // each at its measured size from the top.
        displayOffset += dx;
        int left = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }
}
