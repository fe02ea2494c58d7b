package com.milatec.shuangmuxi.util;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.milatec.shuangmuxi.R;

/**
 * Counts down on the send-code view that the caller has greyed out and made unclickable: each
 * tick shows the seconds left; at the end the view gets its text back, the main colour, and can
 * be clicked again.
 */
public class TimeCount extends CountDownTimer {
    private TextView view;
    private CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setClickable(true);
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_main));
    }
}
