/*
 * Drives the carousel with a single Runnable posted on a main-looper Handler. restartAutoPlay
 * removes any pending run and posts a fresh one only while auto-play is on and the view is
 * attached, and the task then reposts itself after each duration. Attaching to and detaching from
 * the window start and stop that loop. dispatchTouchEvent sets the touching flag that the task
 * reads, so a touch skips steps without stopping the loop.
 */
package com.gartenix.widgets.SowingMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Image carousel: a horizontal RecyclerView that snaps page by page and, while auto-playing,
 * moves on one page every duration ms. Adapters that report a huge item count (a virtual endless
 * list, position % real size) start in the middle so the user can swipe both ways. Touching the
 * banner pauses auto-play until the finger is lifted.
 */
public class BannerLayout extends FrameLayout {

    /** Tap on a banner page; position is the index into the real data list. */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int autoPlayDuration = 4000;
    private boolean autoPlaying;
    /**
     * Set in dispatchTouchEvent and read by autoPlayTask, both on the main thread.
     */
    private boolean touching;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            // Returning without reposting ends the loop, and only restartAutoPlay starts it again.
            if (!autoPlaying || adapter == null || adapter.getItemCount() < 2) {
                return;
            }
            if (!touching) {
                // During a smooth scroll no page is completely visible, so the partly visible
                // first page stands in. At the last page (for example position 4 of 5 items) no
                // scroll happens, but the task keeps reposting.
                int current = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (current == RecyclerView.NO_POSITION) {
                    current = layoutManager.findFirstVisibleItemPosition();
                }
                if (current + 1 < adapter.getItemCount()) {
                    recyclerView.smoothScrollToPosition(current + 1);
                }
            }
            handler.postDelayed(this, autoPlayDuration);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        // A count above 1000 is treated as an endless list and starts at the middle. For example,
        // 10000 items open at position 5000, leaving thousands of pages on either side.
        if (adapter != null && adapter.getItemCount() > 1000) {
            layoutManager.scrollToPosition(adapter.getItemCount() / 2);
        }
        restartAutoPlay();
    }

    public void setAutoPlayDuration(int duration) {
        this.autoPlayDuration = duration;
        restartAutoPlay();
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        // Removing first keeps at most one task pending, so repeated setter calls do not speed up
        // the rotation.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlaying && isAttachedToWindow()) {
            // The first step comes a full duration after every restart, including one caused by
            // setAutoPlayDuration.
            handler.postDelayed(autoPlayTask, autoPlayDuration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The flag is set here, before children handle the event, so it follows the finger even
        // when the RecyclerView consumes the touch. ACTION_CANCEL clears it when a parent takes
        // over the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending task is removed on detach so it stops stepping a view that is off screen;
        // onAttachedToWindow posts it again.
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
