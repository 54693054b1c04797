/*
 * Builds a loading dialog in code: a centred vertical card with a spinner and a message line that
 * stays hidden until setMessage gives it text.
 */
package com.gartenix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartenix.letar.R;

/**
 * Small loading dialog: a spinning progress bar over an optional message on a dark rounded card.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView tvMessage;

    public CustomProgressDialog(Context context) {
        // The circleDialog style comes from the app's resources; the content view below supplies
        // every visible part.
        super(context, R.style.circleDialog);
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        // The minimum width keeps the card from shrinking to the spinner's 40 dp when no message
        // is shown.
        root.setMinimumWidth(dp(context, 110));
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC makes the black card about 80 percent opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        root.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setGravity(Gravity.CENTER);
        // Hidden by default, so the spinner alone is centred until a message is set.
        tvMessage.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 10);
        root.addView(tvMessage, lp);

        setContentView(root);
        // Touches outside do not close the dialog; cancelling with the back key is left as
        // Dialog's default.
        setCanceledOnTouchOutside(false);
    }

    /** Text under the spinner; null or empty hides it. */
    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private static int dp(Context context, float dp) {
        // Rounds half up to whole pixels; for example, 8 dp at density 1.5 gives 12 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
