/*
 * Counts down on a button once the caller calls start(). Each tick disables the button and shows
 * the whole seconds left, and the finish re-enables it with a retry label.
 */
package com.example.wyd.school.Utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/** The count-down shown on an SMS-code button; the button is disabled until it ends. */
public class TimeCountUtil extends CountDownTimer {
    private Button button;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button, String type) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division rounds down, so 59999 ms remaining shows as 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取验证码");
    }
}
