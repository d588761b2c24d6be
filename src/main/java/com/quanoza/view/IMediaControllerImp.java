/*
 * Redeclares every method of the PLDroid player's IMediaController without adding any, so
 * implementers meet the same contract through this type.
 */
package com.quanoza.view;

import android.view.View;

import com.pili.pldroid.player.IMediaController;

public interface IMediaControllerImp extends IMediaController {
    @Override
    void setAnchorView(View view);

    @Override
    void setEnabled(boolean enabled);

    @Override
    void show(int timeout);

    @Override
    void show();

    @Override
    void hide();

    @Override
    boolean isShowing();

    @Override
    void setMediaPlayer(MediaPlayerControl player);
}
