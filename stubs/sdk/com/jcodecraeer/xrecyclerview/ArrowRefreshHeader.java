// Stand-in for the pull-to-refresh header of the XRecyclerView library (com.jcodecraeer:xrecyclerview),
// which Maven Central does not serve. A plain header: a status line and a "last refreshed" line whose
// height follows the pull and collapses when the refresh is done.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrowRefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    private final TextView statusText;
    private final TextView timeText;
    private final int contentHeight;
    private int state = STATE_NORMAL;
    private long lastRefreshTime;
    private final Runnable collapse = new Runnable() {
        @Override
        public void run() {
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }
    };

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        contentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());
        // The header builds only two text lines; the library's header also shows an arrow that
        // turns with the state and a spinner while refreshing.
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        timeText = new TextView(context);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeText.setVisibility(GONE);
        addView(statusText);
        addView(timeText);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    /** Shows or hides the line with the time of the last refresh. */
    public void setRefreshTimeVisible(boolean show) {
        timeText.setVisibility(show ? VISIBLE : GONE);
    }

    int getState() {
        return state;
    }

    void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_RELEASE_TO_REFRESH:
                statusText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                statusText.setText("正在刷新...");
                break;
            case STATE_DONE:
                statusText.setText("刷新完成");
                break;
            default:
                statusText.setText("下拉刷新");
                break;
        }
        if (lastRefreshTime > 0) {
            timeText.setText("上次更新 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime)));
        }
    }

    int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : Math.max(lp.height, 0);
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(height, 0);
        setLayoutParams(lp);
    }

    /** Follows the finger while the list is pulled down at its top. */
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state < STATE_REFRESHING) {
                setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Called when the finger lifts; returns true when the pull went far enough to refresh. */
    boolean releaseAction() {
        boolean refresh = false;
        if (getVisibleHeight() > contentHeight && state < STATE_REFRESHING) {
            startRefreshing();
            refresh = true;
        } else if (state != STATE_REFRESHING) {
            // The height drops straight to zero here, where the library's header animates both
            // this collapse and the move back to the refreshing height.
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        } else {
            setVisibleHeight(contentHeight);
        }
        return refresh;
    }

    void startRefreshing() {
        removeCallbacks(collapse);
        setState(STATE_REFRESHING);
        setVisibleHeight(contentHeight);
    }

    void refreshComplete() {
        if (state == STATE_REFRESHING) {
            lastRefreshTime = System.currentTimeMillis();
        }
        setState(STATE_DONE);
        removeCallbacks(collapse);
        postDelayed(collapse, 200);
    }

    void destroy() {
        removeCallbacks(collapse);
    }
}
