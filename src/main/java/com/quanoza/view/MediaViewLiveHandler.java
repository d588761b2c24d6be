/*
 * Drives the overlay controls of a video player: it inflates the loading, playing, 3G and ending
 * panels once, then swaps them in and out of a single root container as the play state changes. It
 * forwards the button, seek bar and title bar events to the MediaViewCallback given at creation.
 * initControllerView must run before the other methods, because it looks up or inflates every view
 * they touch. After that, the host pushes state through setPlayState, setProgress, updatePausePlay
 * and setEnabled. show and hide toggle the title bar and the playing panel with an animated
 * transition.
 */
package com.quanoza.view;

import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

public class MediaViewLiveHandler implements IMediaViewHandler {

    public static final int TYPE_LIVE = 31;
    public static final int TYPE_REPLAY = 32;
    public static final int TYPE_VIDEO = 33;

    /**
     * Holds the last state passed to setPlayState. It starts at 0, which matches none of the
     * VIEW_STATE constants, so the first call with any of them runs replaceView.
     */
    private int mPlayState;
    /**
     * These are the values setPlayState accepts. Only LOADING, PLAYING, 3G and END change the
     * panel; the NAV values are recorded but match no case in replaceView.
     */
    public static final int VIEW_STATE_MAIN_LOADING = 11;
    public static final int VIEW_STATE_MAIN_PLAYING = 12;
    public static final int VIEW_STATE_MAIN_END = 13;
    public static final int VIEW_STATE_MAIN_3G = 14;
    public static final int VIEW_STATE_SHOW_NAV = 21;
    public static final int VIEW_STATE_HIDE_NAV = 22;
    private int mVideoType;
    private PwVideoBar mVideoTitleBar;
    private View mViewMask;
    private View mLLayoutSeekBox;
    private View mProgressView;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private SeekBar mSeekProg;
    private TextView mTvStatus;
    private SelectableImageView mPauseButton;

    private View mRootView;
    private View mTvTip;
    private View mBtnReplay;
    private ViewGroup mRootBox;
    private View mViewLoading;
    private View mView3G;
    private View mViewPlaying;
    private View mViewEnding;
    private MediaViewCallback mCallback;
    private View mViewPlayFocus;
    private ViewGroup mCenterbox;
    private boolean mIsWindowLand = false;
    private View mBoxController;

    /**
     * The constructor is private, so instances come only from create, which hands them out as the
     * IMediaViewHandler interface.
     */
    private MediaViewLiveHandler(MediaViewCallback callback) {
        this.mCallback = callback;
    }

    public static IMediaViewHandler create(MediaViewCallback callback) {
        return new MediaViewLiveHandler(callback);
    }

    @Override
    public void setTitle(String title) {
        if (mVideoTitleBar != null)
            mVideoTitleBar.setTitle(title);
    }

    @Override
    public void initControllerView(View rootView) {
        mRootView = rootView;
        LayoutInflater layoutInflater = LayoutInflater.from(rootView.getContext());
        mRootBox = (ViewGroup) rootView.findViewById(R.id.r_layout_root);
        mCenterbox = (ViewGroup) rootView.findViewById(R.id.center_box);
        mViewMask = rootView.findViewById(R.id.view_video_mask);
        // Each panel is inflated with mRootBox as parent but not attached. That way it gets the
        // root box's layout params, while replaceView decides which panel is actually added.
        mViewLoading = layoutInflater.inflate(R.layout.layout_media_controller_loading, mRootBox, false);
        mViewPlaying = layoutInflater.inflate(R.layout.layout_media_live_controller_playing, mRootBox, false);
        mView3G = layoutInflater.inflate(R.layout.layout_media_controller_3g, mRootBox, false);
        mViewEnding = layoutInflater.inflate(R.layout.layout_media_controller_ending, mRootBox, false);

        // These calls must follow the inflation above, since each init method looks up children of
        // the panels just created.
        initView3G();
        initViewPlaying();
        initViewEnding();
        initTitleBar();

        // This must come after initViewPlaying, because mPauseButton is only assigned there.
        ViewPressHandler.getInstance().setTargetView(mPauseButton);
    }

    private void initViewPlaying() {
        mPauseButton = (SelectableImageView) mViewPlaying.findViewById(R.id.btn_pause_play);
        mPauseButton.setSelectSrc(R.drawable.button_play_big);
        if (mPauseButton != null) {
            // Focus starts on the pause button so that key navigation lands on it first.
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(new ClickPauseListener());
        }
        mSeekProg = (SeekBar) mViewPlaying.findViewById(R.id.seek_video);
        if (mSeekProg != null) {
            mSeekProg.setMinimumHeight(300);
            mSeekProg.setOnSeekBarChangeListener(mSeekListener);
            mSeekProg.setThumbOffset(1);
            // A maximum of 1000 puts the bar on a per-mille scale: setProgress fills the secondary
            // track with percent * 10, so 100 percent reaches the end.
            mSeekProg.setMax(1000);
            mSeekProg.setEnabled(true);
        }

        mEndTime = (TextView) mViewPlaying.findViewById(R.id.tv_end_time);
        mCurrentTime = (TextView) mViewPlaying.findViewById(R.id.tv_current_time);
        mTvStatus = (TextView) mViewPlaying.findViewById(R.id.tv_video_status);
        mProgressView = mViewPlaying.findViewById(R.id.r_layout_progress);
        mLLayoutSeekBox = mViewPlaying.findViewById(R.id.l_layout_seek_box);
        mTvTip = mViewPlaying.findViewById(R.id.tv_end_tip);
    }

    private void initView3G() {
        // The 3G panel has a single tap target, which forwards to onFocusBtnClick.
        mViewPlayFocus = mView3G.findViewById(R.id.l_layout_play_focus);
        mViewPlayFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mCallback.onFocusBtnClick();
            }
        });
    }

    private void initViewEnding() {
        // The ending panel's replay button shares ClickPauseListener, so replaying and pausing
        // both reach onPauseBtnClick.
        mBtnReplay = mViewEnding.findViewById(R.id.btn_pause_play);
        mBtnReplay.setOnClickListener(new ClickPauseListener());
    }

    private void initTitleBar() {
        mVideoTitleBar = (PwVideoBar) mRootView.findViewById(R.id.videoTitleBar);
        mVideoTitleBar.setFullScreenBtnVisible(View.GONE);
        mVideoTitleBar.resetPosition();
        mVideoTitleBar.setOnNavigationBtnClickListener(new ClickTitle());
        mVideoTitleBar.setOnItemClickListener(new ClickTitle());
    }

    @Override
    public void setIsLive(boolean isLive) {

    }

    @Override
    public void setVideoType(int typeVideo) {
        this.mVideoType = typeVideo;
        Logger.i(1, "type!:" + typeVideo);
    }

    private void disableViews(View... views) {
        for (View view : views) {
            Logger.i(1, "disable");
            view.setVisibility(View.GONE);
        }
    }

    private void setViewGone(View... views) {
        for (View view : views)
            view.setVisibility(View.GONE);
    }

    /**
     * The primary position is applied only when duration is positive; otherwise the thumb stays
     * where it was. pos is cast to int and used as-is against the 1000 maximum. The buffered track
     * always updates, for example percent 45 gives a secondary progress of 450 out of 1000.
     */
    @Override
    public void setProgress(String currentTime, String endTime, long pos, int percent, long duration) {
        if (mSeekProg != null) {
            if (duration > 0) {
                mSeekProg.setProgress((int) pos);
            }
            mSeekProg.setSecondaryProgress(percent * 10);
        }
        if (mEndTime != null)
            mEndTime.setText(endTime);
        if (mCurrentTime != null)
            mCurrentTime.setText(currentTime);
    }

    @Override
    public void disableUnsupportedButtons() {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(false);
        }
    }

    @Override
    public void disableShareBtn() {
        mVideoTitleBar.setShareVisibility(View.GONE);
    }

    /**
     * Acts only when mShowing is false. It refocuses the pause button, reveals the root view and
     * passes timeout on to the callback's onShow.
     */
    public void show(boolean mShowing, int timeout) {
        if (!mShowing) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            mRootView.setVisibility(View.VISIBLE);
            mCallback.onShow(timeout);
        }
    }

    /**
     * The selected state is kept as the inverse of isPlaying and is flipped only when it currently
     * equals isPlaying. While playing, the button is unselected; once paused, it is selected, the
     * state given the play image through setSelectSrc.
     */
    @Override
    public void updatePausePlay(boolean isPlaying) {
        Logger.i(1, "update!isplaying:" + isPlaying);
        if (mPauseButton.isSelected() == isPlaying)
            mPauseButton.setSelected(!isPlaying);
    }

    @Override
    public void updateSwitch(boolean isBackPlay) {

    }

    /**
     * The pause button first follows enabled and is then disabled whenever isPlayerCanPause is
     * true, so that flag overrides enabled. The seek bar follows enabled unless mDisableProgress
     * is set, in which case it keeps its previous state.
     */
    @Override
    public void setEnabled(boolean enabled, boolean isPlayerCanPause, boolean mDisableProgress) {
        if (mPauseButton != null)
            mPauseButton.setEnabled(enabled);

        if (mSeekProg != null && !mDisableProgress) {
            mSeekProg.setEnabled(enabled);
        }

        if (mPauseButton != null && isPlayerCanPause) {
            mPauseButton.setEnabled(false);
        }
    }

    public void showEdt() {

    }

    @Override
    public void hideEdt() {

    }

    /**
     * The panel is rebuilt only when the state changes, so repeating a value neither re-adds views
     * nor fires onPrepare again. The new value is recorded even when replaceView has no case for
     * it.
     */
    @Override
    public void setPlayState(int playState) {
        Logger.i(1, "setPlayState:" + playState);
        if (playState != mPlayState) {
            replaceView(playState);
        }
        mPlayState = playState;
    }

    /**
     * LOADING, PLAYING and 3G each empty mRootBox and add their own pre-inflated panel. END leaves
     * the current children in place and only shows the end tip and mask, so the tip is visible
     * only if the playing panel was attached.
     */
    private void replaceView(int playState) {
        switch (playState) {
            case VIEW_STATE_MAIN_LOADING:
                Logger.i(1, "show loading view");
                mRootBox.removeAllViews();
                mRootBox.addView(mViewLoading);
                setMaskShow(true);
                break;
            case VIEW_STATE_MAIN_PLAYING:
                mRootBox.removeAllViews();
                mRootBox.addView(mViewPlaying);
                // Clears any end tip left over from an earlier END state.
                setViewPlayingEnd(false);
                setMaskShow(false);
                // onPrepare fires each time the state changes into PLAYING, after the playing
                // panel is attached.
                mCallback.onPrepare();
                break;
            case VIEW_STATE_MAIN_3G:
                mRootBox.removeAllViews();
                mRootBox.addView(mView3G);
                setMaskShow(true);
                break;
            case VIEW_STATE_MAIN_END:
                setViewPlayingEnd(true);
                setMaskShow(true);
                break;
        }
    }

    @Override
    public void setIsWindowLand(boolean isWindowLand) {
        this.mIsWindowLand = isWindowLand;
    }

    @Override
    public void checkWindow() {

    }

    /**
     * beginDelayedTransition on the root box's parent animates the next visibility change in that
     * subtree, here the mask appearing or disappearing. The root box must already have a ViewGroup
     * parent.
     */
    private void setMaskShow(boolean isShow) {
        TransitionManager.beginDelayedTransition(((ViewGroup) mRootBox.getParent()));
        mViewMask.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setViewPlayingEnd(boolean isEnd) {
        mTvTip.setVisibility(isEnd ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the title bar and playing panel in their space, so hiding
     * and showing does not reflow the layout.
     */
    @Override
    public void hide() {
        TransitionManager.beginDelayedTransition((ViewGroup) mRootBox.getParent());
        mVideoTitleBar.setVisibility(View.INVISIBLE);
        mViewPlaying.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        TransitionManager.beginDelayedTransition((ViewGroup) mRootBox.getParent());
        mVideoTitleBar.setVisibility(View.VISIBLE);
        mViewPlaying.setVisibility(View.VISIBLE);

    }

    /**
     * Enables and reveals each view, calling a setter only when its current state differs.
     */
    private void setViewVisible(View... views) {
        for (View v : views) {
            if (!v.isEnabled())
                v.setEnabled(true);
            if (v.getVisibility() != View.VISIBLE)
                v.setVisibility(View.VISIBLE);
        }

    }

    private void setViewInv(View... views) {
        for (View v : views) {
            if (v.getVisibility() != View.INVISIBLE)
                v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created at field initialisation, before initViewPlaying attaches it to the seek bar. It
     * passes each progress change, together with whether the user made it, and the start and end
     * of each drag straight to the callback.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
            mCallback.onProgressChanged(progress, isFromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mCallback.onStartTrackingTouch();
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
            mCallback.onStopTrackingTouch(seekBar);
        }
    };

    public class ClickPauseListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            mCallback.onPauseBtnClick();
        }
    }

    /**
     * Maps the title bar's share, full screen and navigation taps onto the matching callback
     * methods; it keeps no state of its own.
     */
    private class ClickTitle implements PwVideoBar.onNavigationBtnClickListener, PwVideoBar.OnMenuItemClickPwListener {

        @Override
        public void onShareBtnCLick(View v) {
            mCallback.onShareClick(v);
        }

        @Override
        public void onFullScreenBtnClick(View v) {
            mCallback.onFullScreenBtnClick();
        }

        @Override
        public void onNavigationBtnClick(View v) {
            mCallback.onBackClick(v);
        }
    }
}
