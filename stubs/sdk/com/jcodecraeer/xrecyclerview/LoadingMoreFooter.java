// Stand-in for the load-more footer of the XRecyclerView library (com.jcodecraeer:xrecyclerview),
// which Maven Central does not serve. A spinner with a line of text that says whether more items are
// loading or the end of the list is reached.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    private final ProgressBar progressBar;
    private final TextView text;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";
    private int state = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer uses a plain small platform ProgressBar, where the library's footer uses its
        // own animated loading indicator.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        addView(progressBar);
        addView(text);
        setState(STATE_COMPLETE);
    }

    /** Text shown once the list has no more pages. */
    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
        if (state == STATE_NOMORE) {
            text.setText(hint);
        }
    }

    int getState() {
        return state;
    }

    void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_LOADING:
                progressBar.setVisibility(VISIBLE);
                text.setText(loadingHint);
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                progressBar.setVisibility(GONE);
                text.setText(noMoreHint);
                setVisibility(VISIBLE);
                break;
            default:
                progressBar.setVisibility(GONE);
                text.setText(loadingHint);
                setVisibility(GONE);
                break;
        }
    }
}
