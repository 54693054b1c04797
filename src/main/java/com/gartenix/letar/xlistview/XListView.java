/*
 * Opens a header row by changing its content's height and a footer row by changing its content's
 * bottom margin, both driven by finger movement in onTouchEvent. Releasing past a threshold starts
 * a refresh or load-more; either way a single shared Scroller then animates the height or margin
 * back, applied frame by frame in computeScroll. The refreshing and loading flags stay set until
 * stopRefresh or stopLoadMore and block a second start meanwhile. The view listens to its own
 * scroll events for auto-load and passes them on to any listener given to setOnScrollListener.
 */
package com.gartenix.letar.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and pull-up (or automatic) load-more. The owner gets onRefresh
 * and onLoadMore through {@link IXListViewListener} and ends them with stopRefresh and
 * stopLoadMore. The header and footer are built in code.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * scrollBack tells computeScroll whether the shared Scroller is animating the header height or
     * the footer margin; starting one animation replaces the other.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 300;
    /** Finger travel is divided by this, so the header follows the finger with resistance. */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private Scroller scroller;
    private int scrollBack;
    /**
     * -1 marks that no drag is under way; it is set again from the next event.
     */
    private float lastY = -1;
    private OnScrollListener externalScrollListener;
    private IXListViewListener listener;

    private LinearLayout header;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * Pull distance past which a release refreshes, and the height the header rests at while
     * refreshing.
     */
    private int headerHeight;
    private int headerState = STATE_NORMAL;

    private LinearLayout footer;
    private LinearLayout footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    /**
     * Footer margin past which a release loads more.
     */
    private int pullLoadDelta;

    private boolean enablePullRefresh = true;
    private boolean refreshing;
    private boolean enablePullLoad;
    private boolean enableAutoLoad;
    private boolean loading;
    private boolean footerAdded;
    /**
     * Row count from the last onScroll, header and footer rows included.
     */
    private int totalItemCount;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        // The real listener is this view; setOnScrollListener is overridden to store the caller's
        // listener, which onScroll and onScrollStateChanged forward to.
        super.setOnScrollListener(this);
        headerHeight = dp(60);
        pullLoadDelta = dp(50);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTime.setVisibility(View.GONE);
        texts.addView(headerHint);
        texts.addView(headerTime);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        headerContent.addView(texts, textParams);
        // Height 0 keeps the header collapsed until a pull sets the height.
        header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added in init, ahead of any header a caller adds, and not selectable.
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(10), 0, dp(10));
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerHint = new TextView(context);
        footerHint.setText("查看更多");
        footerContent.addView(footerHint);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer row exists but shows nothing until setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
    }

    private int dp(int value) {
        // Truncates: 60 dp at density 2.75 is 165 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // An open refresh header is left alone; stopRefresh closes it later.
        if (!enable && !refreshing) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Enabling clears a pending load flag so the next pull can start a load.
            loading = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
        } else {
            footerContent.setVisibility(View.GONE);
            setFooterBottomMargin(0);
        }
    }

    /** Load more as soon as the last row scrolls into view. */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /** Text shown under the refresh hint, e.g. the time of the last refresh. */
    public void setRefreshTime(String time) {
        if (time == null || time.isEmpty()) {
            headerTime.setVisibility(View.GONE);
        } else {
            headerTime.setVisibility(View.VISIBLE);
            headerTime.setText("最近更新: " + time);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Shows the refresh header and refreshes, as if the user had pulled it down. */
    public void autoRefresh() {
        if (!enablePullRefresh || refreshing) {
            return;
        }
        setHeaderVisibleHeight(headerHeight);
        startRefresh();
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        externalScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If ACTION_DOWN was not seen here, the first event of the drag supplies the starting Y.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Header pull applies with the list at the top and either the header already open
                // or the finger moving down, so it can also be pushed closed.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (visibleHeaderHeight() > 0 || deltaY > 0)) {
                    // Resistance: a 36 px finger move grows the header by 20 px;
                    // setHeaderVisibleHeight keeps the height at least 0.
                    setHeaderVisibleHeight((int) (visibleHeaderHeight() + deltaY / OFFSET_RATIO));
                    setHeaderState(visibleHeaderHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
                    // Keeps the list pinned to its top row while the header grows.
                    setSelection(0);
                } else if (enablePullLoad && !loading && getLastVisiblePosition() == totalItemCount - 1
                        && (footerBottomMargin() > 0 || deltaY < 0)) {
                    // totalItemCount - 1 is the last row, the footer, so this runs only with the
                    // footer visible; moving up by 36 px adds 20 px of margin.
                    setFooterBottomMargin((int) (footerBottomMargin() - deltaY / OFFSET_RATIO));
                    setFooterState(footerBottomMargin() > pullLoadDelta ? STATE_READY : STATE_NORMAL);
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                lastY = -1;
                // Refresh starts only if the header was pulled past headerHeight;
                // resetHeaderHeight then springs it to headerHeight, or to 0 when not refreshing.
                if (getFirstVisiblePosition() == 0 && enablePullRefresh && !refreshing
                        && visibleHeaderHeight() > headerHeight) {
                    startRefresh();
                }
                resetHeaderHeight();
                if (enablePullLoad && !loading && footerBottomMargin() > pullLoadDelta) {
                    startLoadMore();
                }
                // The footer margin springs back to 0 whether or not a load started.
                resetFooterHeight();
                break;
        }
        // The list scrolls normally as well, since every event still reaches ListView.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current Y to the header height or footer margin, and
        // postInvalidate asks for the next frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            } else {
                setFooterBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Auto-load fires when scrolling stops on the last row and there is at least one row
        // besides the headers and the footer.
        if (scrollState == SCROLL_STATE_IDLE && enableAutoLoad && enablePullLoad && !loading
                && getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > getHeaderViewsCount() + 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding; the touch and auto-load checks compare against it.
        this.totalItemCount = totalItemCount;
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefresh() {
        // No enable or busy check here; callers perform them.
        refreshing = true;
        setHeaderState(STATE_LOADING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards the footer click, which can call this at any time.
        if (!enablePullLoad || loading) {
            return;
        }
        loading = true;
        setFooterState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int visibleHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        params.height = Math.max(0, height);
        headerContent.setLayoutParams(params);
    }

    /** Scrolls the header back: fully open while refreshing, closed otherwise. */
    private void resetHeaderHeight() {
        int height = visibleHeaderHeight();
        // Nothing to animate when closed, or while refreshing at or below the resting height.
        if (height == 0 || (refreshing && height <= headerHeight)) {
            return;
        }
        int target = refreshing ? headerHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        // From the current height to the target: with headerHeight 165 and a release at 200 while
        // refreshing, the header shrinks by 35 px over 300 ms.
        scroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
        invalidate();
    }

    private int footerBottomMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        params.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(params);
    }

    private void resetFooterHeight() {
        int margin = footerBottomMargin();
        if (margin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void setHeaderState(int state) {
        // Skipping an unchanged state avoids re-setting the hint text on every move event.
        if (state == headerState) {
            return;
        }
        headerState = state;
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        headerHint.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_READY ? "松开刷新数据" : "下拉刷新");
    }

    private void setFooterState(int state) {
        // Unlike the header, the footer re-applies its state on every call.
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        footerHint.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_READY ? "松开载入更多" : "查看更多");
    }
}
