/*
 * Builds the answer card in code as a title, a five-column grid of numbered circles and a submit
 * button, with the grid driven by CardAdapter over the caller's list. Each entry in the list
 * stands for one question, and only Boolean.TRUE counts as answered or right, so null and false
 * look the same. The mode flag decides the circle colours and whether the submit button shows, and
 * showAtLocation refreshes it before each display. Grid taps and the submit button send their
 * broadcast and then close the card.
 */
package com.gartenix.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.ui.course.TaskAndAnalysisActivity;

import java.util.List;

/**
 * Answer card of the homework screen: one numbered circle per question. While answering, a
 * filled circle means answered and the submit button asks the screen to submit; in analysis mode
 * green means right and red wrong. Tapping a number jumps the screen to that question. The card
 * talks to TaskAndAnalysisActivity by the local broadcasts it listens to
 * ("com.gartenix.letar.jumptopage" with "index", "com.gartenix.letar.submission").
 */
public class ScantronPopWindow extends PopupWindow {

    /**
     * Circle colours: blue for answered, green and red for right and wrong in analysis mode, and
     * grey for an empty circle's outline.
     */
    private static final int BLUE = 0xFF3BABF5;
    private static final int GREEN = 0xFF2DBE6C;
    private static final int RED = 0xFFF44343;
    private static final int GREY = 0xFFCCCCCC;

    private final Activity activity;
    /**
     * The caller's list is read directly, so the card shows changes only after upData is called.
     */
    private final List<Boolean> answers;
    /**
     * After construction, this only ever changes from false to true, in showAtLocation.
     */
    private boolean isAnalysis;
    private final CardAdapter adapter = new CardAdapter();
    private final TextView tvSubmit;

    public ScantronPopWindow(Activity activity, boolean isAnalysis, List<Boolean> answers) {
        super(activity);
        this.activity = activity;
        this.isAnalysis = isAnalysis;
        this.answers = answers;

        int pad = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("答题卡");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(activity);
        // Five columns; rows beyond the fixed grid height scroll.
        grid.setNumColumns(5);
        grid.setVerticalSpacing(dp(12));
        grid.setHorizontalSpacing(dp(12));
        // A transparent selector keeps a press from covering the coloured circles.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent("com.gartenix.letar.jumptopage");
                // index is the 0-based position, one less than the number shown on the circle.
                intent.putExtra("index", position);
                LocalBroadcastManager.getInstance(ScantronPopWindow.this.activity).sendBroadcast(intent);
                dismiss();
            }
        });
        LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 3);
        gridLp.topMargin = pad;
        root.addView(grid, gridLp);

        tvSubmit = new TextView(activity);
        tvSubmit.setText("提交");
        tvSubmit.setTextColor(Color.WHITE);
        tvSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvSubmit.setGravity(Gravity.CENTER);
        GradientDrawable submitBg = new GradientDrawable();
        submitBg.setColor(BLUE);
        submitBg.setCornerRadius(dp(22));
        tvSubmit.setBackgroundDrawable(submitBg);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button submits nothing itself; the broadcast asks the listening screen to do
                // it.
                LocalBroadcastManager.getInstance(ScantronPopWindow.this.activity)
                        .sendBroadcast(new Intent("com.gartenix.letar.submission"));
                dismiss();
            }
        });
        LinearLayout.LayoutParams submitLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        submitLp.topMargin = pad;
        root.addView(tvSubmit, submitLp);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the back key and taps outside close the card.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent window background leaves only the white root visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateMode();
    }

    /** Redraws the card from the answer list (after answers or results changed). */
    public void upData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The screen switches to analysis after a submission, so the mode is read again here.
        isAnalysis = isAnalysis || TaskAndAnalysisActivity.isAnalysis;
        updateMode();
        super.showAtLocation(parent, gravity, x, y);
    }

    private void updateMode() {
        // Hides the submit button in analysis mode and redraws the circles in that mode's colours.
        tvSubmit.setVisibility(isAnalysis ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private int dp(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return answers == null ? 0 : answers.size();
        }

        @Override
        public Object getItem(int position) {
            return answers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(activity);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Fixed 40 dp cells; a view is built only when none is recycled.
                tv.setLayoutParams(new AbsListView.LayoutParams(dp(40), dp(40)));
            }
            // Boolean.TRUE.equals treats a null entry like false instead of throwing on unboxing.
            boolean flag = Boolean.TRUE.equals(answers.get(position));
            // A new drawable is made for each bind, since each circle's colour and stroke depend
            // on its entry and the mode.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            int color;
            if (isAnalysis) {
                color = flag ? GREEN : RED;
                circle.setColor(color);
                tv.setTextColor(Color.WHITE);
            } else if (flag) {
                circle.setColor(BLUE);
                tv.setTextColor(Color.WHITE);
            } else {
                // Unanswered: a white fill with a 1 dp grey ring and a grey number.
                circle.setColor(Color.WHITE);
                circle.setStroke(dp(1), GREY);
                tv.setTextColor(0xFF666666);
            }
            tv.setBackgroundDrawable(circle);
            // Numbers start at 1, so position 0 shows 1.
            tv.setText(String.valueOf(position + 1));
            return tv;
        }
    }
}
