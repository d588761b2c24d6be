/*
 * Declares the events the controller view raises, from button taps and seek bar drags to danmaku
 * input and edit box state.
 */
package com.quanoza.view;

import android.view.View;
import android.widget.SeekBar;

import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 控制条视图的回调接口
 */
public interface MediaViewCallback {

    void onBackClick(View backBtn);

    void onShareClick(View shareBtn);

    void onPauseBtnClick();

    void onReplayClick(View replayBtn);

    void onFocusBtnClick();
    void onFullScreenBtnClick();

    void onShow(int timeout);

    void onHideAll();

    void onStartTrackingTouch();

    /**
     * The controller reads progress on a 0 to 1000 scale and ignores calls where fromuser is
     * false.
     */
    void onProgressChanged(int progress, boolean fromuser);

    @Instrumented
    void onStopTrackingTouch(SeekBar bar);

    void onBulletSwitchClick();

    void onBulletSubmit(String text);

    void onPrepare();

    void onEdtBoxOpen(View editBox);

    void onEdtBoxClose(View editBox);
}
