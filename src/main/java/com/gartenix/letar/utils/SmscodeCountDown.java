package com.gartenix.letar.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown of the "send SMS code" button: while running the button is disabled and shows the
 * seconds left ("59s"); when done it is enabled again with the text "重新获取".
 */
public class SmscodeCountDown extends CountDownTimer {

    private TextView smscodeBtn;

    public SmscodeCountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setSmscodeBtn(TextView smscodeBtn) {
        this.smscodeBtn = smscodeBtn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (smscodeBtn != null) {
            smscodeBtn.setEnabled(false);
            smscodeBtn.setText((millisUntilFinished / 1000) + "s");
        }
    }

    @Override
    public void onFinish() {
        if (smscodeBtn != null) {
            smscodeBtn.setEnabled(true);
            smscodeBtn.setText("重新获取");
        }
    }
}
