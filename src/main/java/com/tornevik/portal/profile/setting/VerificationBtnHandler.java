/*
 * Runs a countdown on a verification-code button. startCountdown disables the view and posts a
 * delayed message 11, and handleMessage re-posts it every second. Each tick decrements mCount and
 * rewrites the label until the count reaches zero. Message 21 then re-enables the view in the
 * accent colour and restores the prompt text. mCount is the state shared between the start call,
 * isCounting and the message loop.
 */
package com.tornevik.portal.profile.setting;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.quanoza.R;

/**
 * Describe: 当验证按钮倒计时效果
 */
public class VerificationBtnHandler implements Handler.Callback {

    /**
     * Seconds used when startCountdown is given 0, including through the no-argument overload.
     */
    public static final int DEFAULT_COUNT = 60;
    private Handler mHandler = new Handler(this);
    private TextView mTargetView;
    /**
     * mDefaultColor is the text colour the view had at creation and is used for the disabled
     * state. mAccentColor marks the enabled state.
     */
    private int mCount, mDefaultColor, mAccentColor;

    public static VerificationBtnHandler create(@NonNull TextView view) {
        return new VerificationBtnHandler(view);
    }

    private VerificationBtnHandler(@NonNull TextView view) {
        mTargetView = view;
        init();
    }

    private void init() {
        mDefaultColor = mTargetView.getCurrentTextColor();
        // The view starts disabled, so it can't be tapped until a countdown finishes and message
        // 21 arrives.
        mAccentColor = ContextCompat.getColor(mTargetView.getContext(), R.color.zzl_ff5831);
        setEnable(false);
    }

    /**
     * 发送message，开始计时
     */
    public void startCountdown(int count) {
        if (count == 0) {
            mCount = DEFAULT_COUNT;
        } else {
            mCount = count;
        }
        setEnable(false);
        mTargetView.setText(String.valueOf(mCount + "s后重新获取"));
        // 11: 更新倒计时
        mHandler.removeMessages(11);
        mHandler.sendEmptyMessageDelayed(11, 1000);
    }

    public void startCountdown() {
        startCountdown(0);
    }

    public boolean isCounting() {
        // This turns false as soon as the last tick shows "0s", one second before the view is
        // re-enabled.
        return mCount > 0;
    }

    /**
     * 回收资源
     */
    public void recycle() {
        mCount = 0;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mTargetView = null;
    }


    /**
     * 设置按钮enable与颜色
     *
     * @param isEnable 是否可点击
     */
    public void setEnable(boolean isEnable) {
        Logger.i(1, "setEnable:" + isEnable);
        if (isEnable) {
            mTargetView.setTextColor(mAccentColor);
        } else {
            mTargetView.setTextColor(mDefaultColor);
        }
        mTargetView.setEnabled(isEnable);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 20: 按钮不可点击
            case 20:
                setEnable(false);
                break;
            // 11: 更新倒计时，结束时发送21
            case 11:
                // Example with count 3: ticks at 1 s, 2 s and 3 s show 2, 1 and 0. The tick at 4 s
                // finds 0 and posts 21.
                if (mCount <= 0) {
                    mHandler.sendEmptyMessage(21);
                } else {
                    mHandler.sendEmptyMessageDelayed(11, 1000);
                    mCount--;
                    String tip = String.valueOf(mCount) + "s后重新获取";
                    mTargetView.setText(tip);
                }
                break;
            // 21: 倒计时结束，按钮恢复可点击
            case 21:
                setEnable(true);
                mTargetView.setText("获取验证码");
                break;
            default:
                break;
        }
        return false;
    }
}
