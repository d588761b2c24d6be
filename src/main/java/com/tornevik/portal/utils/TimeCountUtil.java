package com.tornevik.portal.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The "get code" button's countdown: disabled and showing the seconds left while it runs, then
 * enabled again.
 */
public class TimeCountUtil extends CountDownTimer {

    private final TextView mView;

    public TimeCountUtil(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mView = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        mView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        mView.setEnabled(true);
        mView.setText("重新获取");
    }
}
