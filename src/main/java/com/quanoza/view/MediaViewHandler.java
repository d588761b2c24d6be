/*
 * Builds and drives the on-screen controls of a video player inside a root view. The caller first
 * passes the host layout to initControllerView, which finds or inflates four interchangeable
 * layers (loading, playing, mobile-network prompt and ending) plus a bullet-comment editor. After
 * that, setPlayState swaps which layer sits in mRootBox, and the setters adjust progress, enabled
 * state and visibility for the current video type and orientation. Clicks, seek-bar events and
 * editor submissions are forwarded to the MediaViewCallback given at creation, so this class holds
 * view state and leaves playback decisions to the callback.
 */
package com.quanoza.view;

import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

public class MediaViewHandler implements IMediaViewHandler {

    public static final int TYPE_VIDEO = 33;
    public static final int TYPE_REPLAY = 32;
    public static final int TYPE_LIVE = 31;
    /**
     * Play states accepted by setPlayState; each value selects which layer replaceView places in
     * mRootBox.
     */
    public static final int VIEW_STATE_MAIN_LOADING = 11;
    public static final int VIEW_STATE_MAIN_PLAYING = 12;
    public static final int VIEW_STATE_MAIN_END = 13;
    public static final int VIEW_STATE_MAIN_3G = 14;
    public static final int VIEW_STATE_SHOW_NAV = 21;
    public static final int VIEW_STATE_HIDE_NAV = 22;
    private SeekBar mSeekProg;
    private MediaViewCallback mCallback;
    private ViewGroup mCenterbox;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private EditText mEdtBullet;
    private View mViewLoading;
    private View mViewMask;
    private View mViewPlaying;
    private View mTvSubmit;
    private View mView3G;
    private View mViewEnding;
    private View mTvTip;
    private View mBoxController;
    private View mLLayoutSeekBox;
    private View mProgressView;
    private View mBtnReplay;
    private SelectableImageView mPauseButton;
    private SelectableImageView mIvBulletEdit;
    private SelectableImageView mBulletSwitch;
    private SelectableImageView mIvFullScreen;
    private TextView mTvStatus;
    private View mViewPlayFocus;
    private View mRootView;
    private PwVideoBar mVideoTitleBar;
    private ViewGroup mRootBox;
    private View mEdtBox;
    /**
     * Last state passed to setPlayState; it starts at 0, which matches no state, so the first call
     * always runs replaceView.
     */
    private int mPlayState;
    private int mVideoType;
    private boolean mIsWindowLand = false;
    /**
     * Forwards every seek-bar event to the callback unchanged; progress values are on the 0..1000
     * scale that initViewPlaying sets.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekbar, int progress,
                boolean isUserSetter) {
            mCallback.onProgressChanged(progress, isUserSetter);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mCallback.onStartTrackingTouch();
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reports the touch to VdsAgent before forwarding it, as the other instrumented click
            // handlers here also do.
            VdsAgent.onStopTrackingTouch(this, seekBar);
            mCallback.onStopTrackingTouch(seekBar);
        }
    };

    private MediaViewHandler(MediaViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Factory for the handler; instances can only be obtained through this method because the
     * constructor is private.
     */
    public static IMediaViewHandler create(MediaViewCallback callback) {
        return new MediaViewHandler(callback);
    }

    /**
     * Must run before any other method, since every field used later is assigned here or in the
     * init helpers it calls.
     */
    @Override
    public void initControllerView(View v) {
        mRootView = v;
        LayoutInflater lInflater = LayoutInflater.from(v.getContext());
        mRootBox = (ViewGroup) v.findViewById(R.id.r_layout_root);
        mCenterbox = (ViewGroup) v.findViewById(R.id.center_box);

        mViewMask = v.findViewById(R.id.view_video_mask);
        // The editor is inflated against the parent of mRootBox and added there, so removeAllViews
        // on mRootBox during state changes never detaches it.
        mEdtBox = lInflater.inflate(R.layout.layout_bullet_editor,
                (ViewGroup) mRootBox.getParent(), false);
        mEdtBox.setVisibility(View.GONE);
        mEdtBullet = (EditText) mEdtBox.findViewById(R.id.edt_video_comment_ori);
        mTvSubmit = mEdtBox.findViewById(R.id.tv_bullet_submit_ori);
        mTvSubmit.setOnClickListener(new ClickSubmit());
        mTvSubmit.setSelected(false);
        ((ViewGroup) mRootBox.getParent()).addView(mEdtBox);

        // The four layers are inflated without attaching; replaceView adds one at a time to
        // mRootBox.
        mViewLoading = lInflater.inflate(
                R.layout.layout_media_controller_loading, mRootBox, false);
        mViewPlaying = lInflater.inflate(
                R.layout.layout_media_controller_playing, mRootBox, false);
        mView3G = lInflater.inflate(R.layout.layout_media_controller_3g,
                mRootBox, false);
        mViewEnding = lInflater.inflate(
                R.layout.layout_media_controller_ending, mRootBox, false);

        initView3G();
        initViewPlaying();
        initViewEnding();
        initTitleBar();

        // Needs initViewPlaying to have run first, because these three buttons are assigned there.
        ViewPressHandler.getInstance().setTargetViews(mPauseButton,
                mBulletSwitch, mIvBulletEdit);

    }

    private void initViewPlaying() {
        mPauseButton = (SelectableImageView) mViewPlaying
                .findViewById(R.id.btn_pause_play);
        mPauseButton.setSelectSrc(R.drawable.button_play_big);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(new ClickPauseListener());
        }
        mSeekProg = (SeekBar) mViewPlaying.findViewById(R.id.seek_video);
        if (mSeekProg != null) {
            mSeekProg.setOnSeekBarChangeListener(mSeekListener);
            // A maximum of 1000 gives setProgress a per-mille scale, so a buffered percent is
            // multiplied by 10 to match.
            mSeekProg.setMax(1000);
            mSeekProg.setEnabled(true);
        }
        mEndTime = (TextView) mViewPlaying.findViewById(R.id.tv_end_time);
        mCurrentTime = (TextView) mViewPlaying
                .findViewById(R.id.tv_current_time);
        mTvStatus = (TextView) mViewPlaying.findViewById(R.id.tv_video_status);
        mProgressView = mViewPlaying.findViewById(R.id.r_layout_progress);
        mLLayoutSeekBox = mViewPlaying.findViewById(R.id.l_layout_seek_box);

        mIvBulletEdit = (SelectableImageView) mViewPlaying
                .findViewById(R.id.iv_bullet_edit);
        mIvBulletEdit
                .setSelectSrc(R.drawable.icon_edit, R.drawable.icon_edit_white);
        mIvBulletEdit.setOnClickListener(new ClickEdt());
        mBulletSwitch = (SelectableImageView) mViewPlaying
                .findViewById(R.id.f_layout_bullet_switch);
        mBulletSwitch.setSelectSrc(R.drawable.icon_barrage_off,
                R.drawable.icon_barrage_on);
        mBulletSwitch.setOnClickListener(new ClickBulletSwitch());
        mTvTip = mViewPlaying.findViewById(R.id.tv_end_tip);

    }

    private void initView3G() {
        mViewPlayFocus = mView3G.findViewById(R.id.l_layout_play_focus);
        mViewPlayFocus.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mCallback.onFocusBtnClick();

            }
        });
    }

    private void initViewEnding() {
        // The ending layer reuses the btn_pause_play id, and its replay button sends the same
        // pause click to the callback as the play/pause button.
        mBtnReplay = mViewEnding.findViewById(R.id.btn_pause_play);
        mBtnReplay.setOnClickListener(new ClickPauseListener());
    }

    private void initTitleBar() {
        mVideoTitleBar = (PwVideoBar) mRootView
                .findViewById(R.id.videoTitleBar);
        mVideoTitleBar.setOnNavigationBtnClickListener(new ClickTitle());
        mVideoTitleBar.setOnItemClickListener(new ClickTitle());
    }

    /**
     * Ignored if initControllerView has not yet set the title bar.
     */
    public void setTitle(String title) {
        if (mVideoTitleBar != null) {
            mVideoTitleBar.setTitle(title);
        }
    }

    @Override
    public void setIsLive(boolean isLive) {
        if (isLive) {
            Logger.i(551);
            setViewInv(mSeekProg, mCurrentTime, mEndTime);
        }
    }

    /**
     * Hides bullet controls by type: 201 to 299 and 103 keep both, 104 loses the edit button, 400
     * loses the edit button and the switch, and other values change nothing. The type is also
     * stored so that setProgress and checkViewType can apply it later.
     */
    @Override
    public void setVideoType(int type) {
        mVideoType = type;
        Logger.i(1, "type!:" + type);
        if ((type > 200 && type < 300) || type == 103) {
            // these types keep all bullet controls
        } else if (type == 104) {
            setViewGone(mIvBulletEdit);
        } else if (type == 400) {
            setViewGone(mIvBulletEdit, mBulletSwitch);
        }
    }

    /**
     * Same effect as setViewGone but logs once per view.
     */
    private void disableViews(View... views) {
        for (View view : views) {
            Logger.i(1, "disable");
            view.setVisibility(View.GONE);
        }
    }
    private void setViewGone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped completely for type 103, so none of the three views is updated. Otherwise pos is
     * cast straight to int and applied only when duration is positive. The buffered percent is
     * scaled to the 0..1000 bar: 45 percent becomes 450.
     */
    @Override
    public void setProgress(String currentTime, String endTime,
            long pos, int percent, long duration) {
        if (mVideoType == 103) {
            Logger.i(1, "live,do not set progress");
            return;
        }
        if (mSeekProg != null) {
            if (duration > 0) {
                mSeekProg.setProgress((int) pos);
            }
            mSeekProg.setSecondaryProgress(percent * 10);
        }
        if (mEndTime != null) {
            mEndTime.setText(endTime);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(currentTime);
        }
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
     * Runs only when the caller reports the controller is not yet showing, then passes now on to
     * the callback.
     */
    public void show(boolean mShowing, int now) {
        if (!mShowing) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            mRootView.setVisibility(View.VISIBLE);
            mCallback.onShow(now);
        }
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
        mPauseButton.setSelected(!isPlaying);
    }

    @Override
    public void updateSwitch(boolean isShown) {
        mBulletSwitch.setSelected(isShown);
        mIvBulletEdit.setSelected(isShown);
        mIvBulletEdit.setEnabled(isShown);
    }

    /**
     * The steps run in order, so a true isPlayerCanSeekBack always leaves the pause button
     * disabled even when enabled is true. A true disableProgress leaves the seek bar's enabled
     * state untouched.
     */
    @Override
    public void setEnabled(boolean enabled, boolean isPlayerCanSeekBack,
            boolean disableProgress) {
        if (mPauseButton != null){
            mPauseButton.setEnabled(enabled);
        }
        if (mSeekProg != null && !disableProgress) {
            mSeekProg.setEnabled(enabled);
        }

        if (mPauseButton != null && isPlayerCanSeekBack) {
            mPauseButton.setEnabled(false);
        }
    }

    public void showEdt() {
        mEdtBox.setVisibility(View.VISIBLE);
        mEdtBullet.requestFocus();
        mCallback.onEdtBoxOpen(mEdtBox);
    }

    @Override
    public void hideEdt() {
        mEdtBox.setVisibility(View.GONE);
        mEdtBullet.clearFocus();
        // Clearing the text here means a reopened editor always starts empty.
        mEdtBullet.setText("");
        mCallback.onEdtBoxClose(mEdtBox);
    }

    /**
     * replaceView runs only when the state changes, and mPlayState is assigned after it. As a
     * result, checkWindow called from the playing case still sees the previous state.
     */
    @Override
    public void setPlayState(int playstate) {
        Logger.i(1, "setPlayState:" + playstate);
        if (playstate != mPlayState) {
            replaceView(playstate);
        }
        mPlayState = playstate;
        Logger.i(1, "setPlayState-end:");
    }

    /**
     * Loading, playing and 3G replace the whole content of mRootBox. The end state keeps the
     * current layer and only shows the end tip and the mask. Values outside these four leave the
     * views as they are.
     */
    private void replaceView(int playstate) {
        switch (playstate) {
            case VIEW_STATE_MAIN_LOADING:
                mRootBox.removeAllViews();
                mRootBox.addView(mViewLoading);
                setMaskShow(true);
                break;
            case VIEW_STATE_MAIN_PLAYING:
                mRootBox.removeAllViews();
                mRootBox.addView(mViewPlaying);
                setViewPlayingEnd(false);
                setMaskShow(false);
                // On entering playing, the callback is notified and orientation rules are
                // reapplied, in that order.
                mCallback.onPrepare();
                checkWindow();
                break;
            case VIEW_STATE_MAIN_END:
                setViewPlayingEnd(true);
                setMaskShow(true);
                break;
            case VIEW_STATE_MAIN_3G:
                mRootBox.removeAllViews();
                mRootBox.addView(mView3G);
                setMaskShow(true);
                break;
        }

    }

    @Override
    public void setIsWindowLand(boolean isLand) {
        mIsWindowLand = isLand;

    }

    @Override
    public void checkWindow() {
        if (mIsWindowLand) {
            if (mPlayState == VIEW_STATE_MAIN_PLAYING) {
                mIvBulletEdit.setVisibility(View.VISIBLE);
                mBulletSwitch.setVisibility(View.VISIBLE);
            }
            mVideoTitleBar.resetPosition();
        } else {
            disableViews(mIvBulletEdit, mBulletSwitch);
            mVideoTitleBar.setPosition();
        }
        checkViewType();
    }

    private void checkViewType() {
        if (mVideoType > 200 && mVideoType < 300) {
            // these types keep all controls
        } else if (mVideoType == 103) {
            // INVISIBLE rather than GONE keeps the space of the seek bar and time labels in the
            // layout.
            setViewInv(mSeekProg, mCurrentTime, mEndTime);
        } else if (mVideoType == 104) {
            disableViews(mIvBulletEdit);
        } else if (mVideoType == 400) {
            disableViews(mIvBulletEdit, mBulletSwitch);
        }
    }

    /**
     * The delayed transition animates the mask change within the parent of mRootBox.
     */
    private void setMaskShow(boolean show) {
        TransitionManager.beginDelayedTransition((ViewGroup) mRootBox
                .getParent());
        int visi = show ? View.VISIBLE : View.GONE;
        mViewMask.setVisibility(visi);
    }

    private void setViewPlayingEnd(boolean ending) {
        int visi = ending ? View.VISIBLE : View.GONE;
        mTvTip.setVisibility(visi);
    }

    /**
     * Hides only the title bar and the playing layer, using INVISIBLE so layout positions stay
     * fixed. The root view and any other layer are left as they are.
     */
    @Override
    public void hide() {
        TransitionManager.beginDelayedTransition((ViewGroup) mRootBox
                .getParent());
        mVideoTitleBar.setVisibility(View.INVISIBLE);
        mViewPlaying.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses hide for the same two views, also with a transition.
     */
    @Override
    public void show() {
        TransitionManager.beginDelayedTransition((ViewGroup) mRootBox
                .getParent());
        mVideoTitleBar.setVisibility(View.VISIBLE);
        mViewPlaying.setVisibility(View.VISIBLE);
    }

    private void setViewVisible(View... views) {
        for (View v : views) {
            if (!v.isEnabled()) {
                v.setEnabled(true);
            }
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks the current visibility first so views already invisible are not set again.
     */
    private void setViewInv(View... views) {
        for (View v : views) {
            if (v.getVisibility() != View.INVISIBLE) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class ClickPauseListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            mCallback.onPauseBtnClick();
        }
    }

    public class ClickEdt implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            showEdt();
        }

    }

    private class ClickBulletSwitch implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            mCallback.onBulletSwitchClick();
        }
    }

    /**
     * The text is read and submitted before hideEdt, because hideEdt clears the field.
     */
    public class ClickSubmit implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Logger.i(2,"v = " + VdsAgent.trackEditTextSilent(mEdtBullet).toString());
            mCallback.onBulletSubmit(VdsAgent.trackEditTextSilent(mEdtBullet).toString());
            hideEdt();
        }
    }

    /**
     * Serves both the navigation and the menu-item listener of the title bar. initTitleBar
     * registers a separate instance for each.
     */
    private class ClickTitle implements
            PwVideoBar.onNavigationBtnClickListener,
            PwVideoBar.OnMenuItemClickPwListener {

        @Override
        public void onShareBtnCLick(View v) {
            mCallback.onShareClick(v);
        }

        @Override
        public void onFullScreenBtnClick(View view) {
            mCallback.onFullScreenBtnClick();
        }

        @Override
        public void onNavigationBtnClick(View v) {
            mCallback.onBackClick(v);
        }
    }
}
