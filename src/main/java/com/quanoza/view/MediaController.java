/*
 * Implements a media controller overlay for a player: it inflates a control layout into itself,
 * picks a live or normal view handler from a styled attribute, and forwards player state, progress
 * and visibility to that handler. A Handler bound to this object runs two messages: FADE_OUT hides
 * the controls after a timeout, and SHOW_PROGRESS refreshes the time labels and seek bar about
 * every 100 ms while they are shown. The inner ViewCallback receives control and danmaku events
 * and turns them into player calls, seeks and host callbacks. setMediaPlayer and setDanmaku must
 * be called before play, pause or seek, since those use both without null checks.
 */
package com.quanoza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pili.pldroid.player.IMediaController;
import com.quanoza.R;

import java.util.Locale;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * 播放器控制条视图
 * A view containing controls for a MediaPlayer. Typically contains the
 * buttons like "Play/Pause", "Rewind", "Fast Forward" and a progress
 * slider. It takes care of synchronizing the controls with the state
 * of the MediaPlayer.
 */
public class MediaController extends FrameLayout implements IMediaController, Handler.Callback {

    private static final String TAG = "PLMediaController";

    /**
     * Values of the first ControllerType styled attribute; 2 selects the live view handler, and
     * any other value, including a missing attribute, selects the normal one.
     */
    private static final int CONTROLLER_TYPE_NORMAL = 1;

    private static final int CONTROLLER_TYPE_LIVE = 2;

    /**
     * Delay in ms before a seek requested during a drag is carried out, so rapid progress changes
     * collapse into one seek.
     */
    private static final int SEEK_TO_POST_DELAY_MILLIS = 200;

    /**
     * Message codes handled in handleMessage: FADE_OUT hides the controls, and SHOW_PROGRESS
     * refreshes the progress display and reschedules itself.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private boolean mIsWindowLand;
    private boolean mShowing;
    private IMediaController.MediaPlayerControl mPlayer;
    private Context mContext;

    /**
     * When true, seeks happen during the drag, debounced and with music muted; when false, a
     * single seek is made on release.
     */
    private boolean mInstantSeeking = true;

    private AudioManager mAM;
    private OnControlCallback mCallback;
    /**
     * The pending debounced seek, kept so the next progress change or release can cancel it.
     */
    private Runnable mLastSeekBarRunnable;
    /**
     * Set for the length of a seek bar drag; it stops SHOW_PROGRESS from rescheduling itself.
     */
    private boolean mDragging;
    /**
     * Duration from the last progress refresh, used to turn 0 to 1000 seek bar progress into a
     * position in ms.
     */
    private long mDuration;
    /**
     * Static, so the value is shared by all instances, including the 0 that setAnchorView(null)
     * writes, which turns off auto-hide.
     */
    private static int sDefaultTimeout = 3000;

    private IMediaViewHandler mViewHandler;
    private DanmakuHandler mDanmakuHandler;

    private int mPlayState;
    /**
     * Tracked from ViewCallback so that the back key closes the bullet edit box before doing
     * anything else.
     */
    private boolean mIsEditBoxOpen;
    private int mVideoType;
    private boolean mDisableProgress = false;

    private boolean mCanHide = false;

    private Handler mHandler = new Handler(this);

    private View mRoot;

    //双击
    long[] mHits = new long[2];

    /**
     * Reads the controller type, inflates the layout with this view as its parent so that mRoot is
     * this view, hides the title bar's share button, and then creates the view handler.
     */
    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int controllerType = 0;

        if (attrs != null) {
            TypedArray b = getContext().obtainStyledAttributes(attrs, R.styleable.ControllerType, defStyleAttr, 0);
            controllerType = b.getInteger(0, 0);
            b.recycle();
        }

        mRoot = this;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_media_controller, this);
        PwVideoBar bar = (PwVideoBar) view.findViewById(R.id.videoTitleBar);
        bar.setShareVisibility(View.GONE);

        initController(context, controllerType);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean initController(Context context, int controllerType) {
        // Keeps the application context, which is later passed to the danmaku handler.
        mContext = context.getApplicationContext();
        mIsWindowLand = false;

        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (controllerType == CONTROLLER_TYPE_LIVE) {
            mViewHandler = MediaViewLiveHandler.create(new ViewCallback());
        } else {
            mViewHandler = MediaViewHandler.create(new ViewCallback());
        }
        Logger.i(1, "mViewHandlerCreate!");
        return true;
    }

    /**
     * Cancels the pending seek and queued messages, then drops the handler and the player; after
     * this, calls that use mHandler or mPlayer, such as show or seekTo, must not be made.
     */
    public void release() {
        mHandler.removeCallbacks(mLastSeekBarRunnable);
        mHandler.removeMessages(SEEK_TO_POST_DELAY_MILLIS);
        mHandler.removeMessages(FADE_OUT);
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler = null;
        mPlayer = null;
    }

    /**
     * 设置视频标题
     *
     * @param title
     */
    public void setTitle(String title) {
        mViewHandler.setTitle(title);
    }

    public void setIsLive(boolean isLive) {
        mViewHandler.setIsLive(isLive);
    }

    /**
     * Stores the type and forwards it only if the view handler already exists.
     */
    public void setVideoType(int videoType) {
        mVideoType = videoType;
        if (mViewHandler != null) {
            mViewHandler.setVideoType(videoType);
        }
        Logger.i(1, "videoType:" + videoType);
    }

    /**
     * 添加弹幕显示控件
     *
     * @param danmakuView
     */
    public void setDanmaku(IDanmakuView danmakuView) {
        // Needed before pause, seekTo and the buffering methods, and before start while the player
        // is playing, because those call the danmaku handler without a null check.
        mDanmakuHandler = new DanmakuHandler(mContext, danmakuView, new ViewCallback());
    }

    /**
     * 获取界面的主View
     *
     * @return
     */
    public View getRoot() {
        return mRoot;
    }

    @Override
    public void onFinishInflate() {
        // mRoot is set in the constructor, so the handler binds its child views once inflation
        // finishes.
        if (mRoot != null) {
            mViewHandler.initControllerView(mRoot);
            mRoot.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Taps do nothing until a player is set; after that, each tap toggles
                    // visibility, and a second tap within 500 ms also toggles play and pause.
                    if (mPlayer != null) {
                        if (isShowing()) {
                            hide();
                        } else {
                            show();
                        }
                        if(isDoubleClick()){
                            doPauseResume();
                        }
                    }
                }
            });
        }
        // Starts hidden; since mShowing is still false, no onHidden callback fires here.
        hide();
        super.onFinishInflate();
    }

    //判断是否双击
    public boolean isDoubleClick(){
        // Shifts the two-slot history left and records the current time, so it holds the last two
        // tap times; for example, taps at 1000 and 1400 ms give 1000 >= 900, a double click, while
        // taps at 1000 and 1600 ms do not.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于0.5s,视为双击
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        return mHits[0] >= (SystemClock.uptimeMillis() - 500);
    }

    public void setOnControlCallback(OnControlCallback l) {
        mCallback = l;
    }

    /**
     * Formats ms as mm:ss, or as hh:mm:ss once an hour is reached, and drops fractions of a
     * second; for example, 3725000 gives 01:02:05 and 125000 gives 02:05.
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) :
                String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean retVal = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // With the edit box open, Back closes it and is consumed; otherwise normal
                // dispatch runs.
                if (mIsEditBoxOpen) {
                    mViewHandler.hideEdt();
                    retVal = true;
                } else {
                    retVal = super.dispatchKeyEvent(event);
                }
                break;
            default:
                retVal = super.dispatchKeyEvent(event);
                break;
        }
        return retVal;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball movement shows the controls with the default timeout but leaves the event
        // unconsumed.
        show(sDefaultTimeout);
        return false;
    }

    public void start() {
        Logger.i(1, "start!");
        if (mPlayer != null) {
            Logger.i(1, "player not null");
            mPlayer.start();

            Logger.i(1, "mPlayer:" + mPlayer.toString());
            // Danmaku start from the current position only if the player reports playing right
            // after start.
            long ss = mPlayer.getCurrentPosition();
            if (mPlayer.isPlaying()) {
                mDanmakuHandler.start(ss);
            }
        }
    }

    public void pause() {
        mPlayer.pause();
        mDanmakuHandler.pause();
    }

    public void doPauseResume() {
        // Requires a player; the button is refreshed from isPlaying after the toggle.
        if (mPlayer.isPlaying()) {
            pause();
        } else {
            start();
        }
        Logger.i(1114);
        Logger.i(1, "isPlaying");
        mViewHandler.updatePausePlay(mPlayer.isPlaying());
    }

    @Override
    public void setAnchorView(View view) {
        // A null anchor turns off auto-hide by zeroing the shared default timeout; in every case
        // the handler rebinds to mRoot.
        if (view == null) {
            sDefaultTimeout = 0;
        }
        mViewHandler.initControllerView(mRoot);
    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        Logger.i(1, "setMediaPlayer");
        mPlayer = player;
        // The player must be non-null here, because its state is read at once to set the
        // play/pause button.
        mViewHandler.updatePausePlay(mPlayer.isPlaying());
    }

    public void seekTo(long newposition) {
        Logger.i(1, "aaaa,seek!!");
        mPlayer.seekTo(newposition);
        mDanmakuHandler.seekTo(newposition);
        // Queues an immediate progress refresh so the bar shows the new position.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void setPlayState(int playState) {
        Logger.i(1, "state:" + playState);
        mPlayState = playState;
        mViewHandler.setPlayState(playState);
        // The view handler is used unchecked just above; the controls are shown only once a player
        // exists.
        if (mPlayer != null && mViewHandler != null) {
            show();
        }
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * 显示控制器。如果未隐藏，则更新可见时间
     *
     * @param timeout : ms. 跳转和播放暂停按钮的自动隐藏时间. 如果为0, 则永不隐藏.
     */
    @Override
    public void show(int timeout) {
        // Only the first show after a hide disables unsupported buttons and reveals the view;
        // later calls just refresh state and restart the timers.
        if (!mShowing) {
            if (mPlayer != null && !mPlayer.canPause()) {
                mViewHandler.disableUnsupportedButtons();
            }
            mViewHandler.show();
            mShowing = true;
        }

        if (mPlayer != null && mViewHandler != null) {
            mViewHandler.updatePausePlay(mPlayer.isPlaying());
        }
        // Removing before sending keeps a single SHOW_PROGRESS loop running.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Logger.i(1, "show");
        // A timeout of 0 schedules no FADE_OUT and leaves in place any FADE_OUT already queued by
        // an earlier show.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
        if (mCallback != null) {
            mCallback.onShown();
        }
    }

    @Override
    public void hide() {
        mViewHandler.hide();

        if (mHandler != null) {
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        // onHidden fires only on a change from shown to hidden.
        if (mShowing && mCallback != null) {
            mCallback.onHidden();
        }
        mShowing = false;
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mViewHandler != null && mPlayer != null) {
            // The handler is told whether the player cannot pause and whether progress is
            // disabled, so it can keep those controls off.
            mViewHandler.setEnabled(enabled, !mPlayer.canPause(), mDisableProgress);
        }
        super.setEnabled(enabled);
    }

    public void setIsBuffering() {
        // Forwards the start of buffering to the danmaku handler; setBufferEnd forwards its end.
        mDanmakuHandler.setNeedWait();
    }

    public void setBufferEnd() {
        mDanmakuHandler.setCanGo();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case FADE_OUT:
                hide();
                break;
            case SHOW_PROGRESS:
                // Ends the refresh loop once no player is set, for example after release.
                if (mPlayer == null) {
                    break;
                }
                long pos;
                long position = mPlayer.getCurrentPosition();
                long duration = mPlayer.getDuration();

                if (!mPlayer.isPlaying()) {
                    Logger.w(1, "not playing!");
                }

                // Progress uses a 0 to 1000 scale; for example, 30000 ms of 120000 ms gives 250,
                // and a duration of 0 gives 0.
                if (duration != 0) {
                    pos = 1000L * position / duration;
                } else {
                    pos = 0;
                }
                // The total-time label uses mDuration as stored by the previous refresh, which is
                // updated just after this call.
                mViewHandler.setProgress(generateTime(position), generateTime(mDuration), pos, mPlayer.getBufferPercentage(),
                        duration);
                mDuration = duration;

                // Reschedules only while the controls are shown and no drag is active; the delay
                // lines the next tick up with a 100 ms step of the position, so 12345 ms waits 55
                // ms.
                if (!mDragging && mShowing) {
                    Message message = mHandler.obtainMessage(SHOW_PROGRESS);
                    mHandler.sendMessageDelayed(message, 100 - position % 100);
                    mViewHandler.updatePausePlay(mPlayer.isPlaying());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Same as setIsWindowLand but without showing the controls: landscape shows danmaku and
     * portrait hides them.
     */
    public void initLandView(boolean isWindowLand) {
        mIsWindowLand = isWindowLand;
        mViewHandler.setIsWindowLand(isWindowLand);
        mViewHandler.checkWindow();
        if (mDanmakuHandler != null) {
            if (isWindowLand) {
                mDanmakuHandler.show();
            } else {
                mDanmakuHandler.hide();
            }
        }
    }

    //切换横竖屏，横屏时显示弹幕，竖屏时隐藏弹幕
    public void setIsWindowLand(boolean isWindowLand) {
        show();
        mIsWindowLand = isWindowLand;
        mViewHandler.setIsWindowLand(isWindowLand);
        mViewHandler.checkWindow();
        if (mDanmakuHandler != null) {
            if (isWindowLand) {
                mDanmakuHandler.show();
            } else {
                mDanmakuHandler.hide();
            }
        }
    }

    // 控制条与弹幕的回调
    private class ViewCallback implements MediaViewCallback, DanmakuHandler.DanmakuCallback {

        @Override
        public void onBackClick(View v) {
            // Host callbacks like this one assume that setOnControlCallback was called.
            mCallback.onBackClick(v);
        }

        @Override
        public void onShareClick(View v) {
            mCallback.onShareClick(v);
        }

        @Override
        public void onPauseBtnClick() {
            show();
            doPauseResume();
        }

        @Override
        public void onReplayClick(View v) {
            show();
            // Starts only if playback has stopped, then sets play state 11, the same state that
            // onFocusBtnClick sets.
            if (!mPlayer.isPlaying()) {
                Logger.i(1114);
                start();
                setPlayState(11);
            }
            mViewHandler.updatePausePlay(mPlayer.isPlaying());
        }

        @Override
        public void onFocusBtnClick() {
            show();
            Logger.i(1111);
            start();
            setPlayState(11);
        }

        @Override
        public void onFullScreenBtnClick() {
            show();
            mCallback.onFullScreenBtnClick();
        }

        @Override
        public void onShow(int timeout) {
            // DO nothing
        }

        @Override
        public void onHideAll() {
            // DO nothing
        }

        @Override
        public void onStartTrackingTouch() {
            // A one-hour timeout keeps the controls up during the drag, and stopping the progress
            // loop keeps it from overwriting the dragged bar; instant seeking also mutes the music
            // stream.
            mDragging = true;
            show(3600000);
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mInstantSeeking) {
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onProgressChanged(int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps 0 to 1000 progress to ms; for example, 250 with a duration of 120000 ms gives
            // 30000 ms.
            final long newposition = (mDuration * progress) / 1000;
            generateTime(newposition);
            if (mInstantSeeking) {
                // Each change cancels the previous pending seek and posts a new one 200 ms later,
                // so only a position held that long, or the last one, is sought.
                mHandler.removeCallbacks(mLastSeekBarRunnable);
                mLastSeekBarRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.seekTo(newposition);
                        mDanmakuHandler.seekTo(newposition);
                    }
                };
                mHandler.postDelayed(mLastSeekBarRunnable, SEEK_TO_POST_DELAY_MILLIS);
            }
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar bar) {
            VdsAgent.onStopTrackingTouch(this, bar);
            if (!mInstantSeeking) {
                // Without instant seeking, the single seek is made here from the final bar
                // position.
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            }

            show();
            mHandler.removeMessages(SHOW_PROGRESS);
            // Unmutes in every case, clears the drag flag, and restarts the progress refresh after
            // 1 s.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }

        @Override
        public void onBulletSwitchClick() {
            show();
            // Toggles danmaku visibility and records the choice through setCanShow along with the
            // visibility change.
            boolean isShowing = mDanmakuHandler.isShown();
            if (isShowing) {
                mDanmakuHandler.setCanShow(false);
                mDanmakuHandler.hide();
            } else {
                mDanmakuHandler.setCanShow(true);
                mDanmakuHandler.show();
            }
        }

        @Override
        public void onBulletSubmit(String content) {
            // Adds the submitted text to the danmaku view.
            mDanmakuHandler.addDanmaku(content, false);
        }

        @Override
        public void onPrepare() {
            // Reapplies the orientation once prepared and hides danmaku in portrait.
            mViewHandler.setIsWindowLand(mIsWindowLand);
            if (!mIsWindowLand) {
                mDanmakuHandler.hide();
            }
        }

        @Override
        public void onEdtBoxOpen(View edtBox) {
            mIsEditBoxOpen = true;
        }

        @Override
        public void onEdtBoxClose(View edtBox) {
            mIsEditBoxOpen = false;
        }

        @Override
        public void onDanmakuShow() {
            // Keeps the switch icon in step with danmaku visibility.
            mViewHandler.updateSwitch(true);
        }

        @Override
        public void onDanmakuHide() {
            mViewHandler.updateSwitch(false);
        }
    }

    /**
     * Host hooks; onShown runs on every show call, and onHidden runs only when visible controls
     * are hidden.
     */
    public interface OnControlCallback {
        void onBackClick(View backBtn);

        void onShareClick(View shareBtn);

        void onFullScreenBtnClick();

        void onShown();

        void onHidden();
    }
}
