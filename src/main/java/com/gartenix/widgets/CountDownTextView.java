/*
 * Counts down 60 seconds in whole-second steps after startCountDown, keeping the view disabled
 * until the timer finishes. It then shows a retry label and enables the view again.
 */
package com.gartenix.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownTextView extends AppCompatTextView{

    /**
     * Length of the countdown in milliseconds.
     */
    private static final int TIME = 60000;
    private static final int INTERVAL = 1000;
    private CountDownTimer timer = new CountDownTimer(TIME, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59500 ms left shows "59 s".
            String time = millisUntilFinished / 1000 + " s";
            setText(time);

        }

        @Override
        public void onFinish() {
            setText("重新获取");
            setEnabled(true);
        }

    };

    public CountDownTextView(Context context) {
        super(context);
        init();
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void startCountDown() {
        setEnabled(false);
        timer.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from updating the view after it leaves the screen.
        timer.cancel();
        super.onDetachedFromWindow();
    }
}
