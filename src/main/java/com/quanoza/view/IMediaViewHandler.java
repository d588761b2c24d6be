/*
 * Contract for a view that draws player controls: it receives a root view, is shown and hidden,
 * and is given play state, progress, enabled buttons, decoder mode, live and orientation flags,
 * and a title.
 */
package com.quanoza.view;

import android.view.View;

public interface IMediaViewHandler {

    void initControllerView(View v);

    void show();

    void hide();

    void setPlayState(int playState);

    /**
     * Receives the time already formatted as strings, together with the raw remaining
     * milliseconds, buffered percentage and duration.
     */
    void setProgress(String curProgressStr, String totalProgressStr, long leftMill, int bufferPercent, long duration);

    void updatePausePlay(boolean isPause);

    void setEnabled(boolean enabled, boolean isPreEnabled, boolean isNextEnabled);

    void updateSwitch(boolean isHardDecoder);

    void setIsLive(boolean isLive);

    void setVideoType(int type);

    void setIsWindowLand(boolean isJustWindowLand);

    void disableUnsupportedButtons();

    void hideEdt();

    void checkWindow();

    void disableShareBtn();

    void setTitle(String title);


}
