// Stand-in for me.leefeng.promptlibrary.PromptDialog (prompt dialog library), which Maven Central does not
// serve. A loading prompt: a rounded dark box with a spinner and a message, shown over the activity until
// dismissed; the builder's touchAble decides whether a touch outside it closes it.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PromptDialog {

    /** Look and behaviour of the prompt. */
    public static class Builder {
        boolean touchAble = true;
        float roundDp = 6f;
        long loadingDuration = 1000;

        public Builder touchAble(boolean touchAble) {
            this.touchAble = touchAble;
            return this;
        }

        /** Corner radius of the box, in dp. */
        public Builder round(float roundDp) {
            this.roundDp = roundDp;
            return this;
        }

        /** Time in ms for one turn of the spinner; kept, as the platform spinner turns at its own pace. */
        public Builder loadingDuration(long loadingDuration) {
            this.loadingDuration = loadingDuration;
            return this;
        }
    }

    private final Activity activity;
    private final Builder builder = new Builder();
    private Dialog dialog;
    private TextView message;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getDefaultBuilder() {
        return builder;
    }

    public void showLoading(String text) {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        message.setText(text);
        dialog.setCanceledOnTouchOutside(builder.touchAble);
        dialog.setCancelable(builder.touchAble);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog() {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(builder.roundDp * density);
        box.setBackground(background);
        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminate(true);
        box.addView(spinner);
        message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, pad / 2, 0, 0);
        box.addView(message);
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return d;
    }
}
