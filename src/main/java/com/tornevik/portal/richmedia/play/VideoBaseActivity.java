/*
 * Provides the shared playback core for video screens: initVideo binds the layout's texture video
 * view and media controller, registers one subclass-supplied listener for every player and
 * controller event, and applies codec options, after which startVideo loads a path and starts it
 * unless the network is 3G. The activity lifecycle drives the player: resume restarts through the
 * controller and resumes danmaku, pause pauses both, and destroy saves or clears the watch
 * position in the user's history before detaching listeners and releasing views. The listener
 * seeks to the saved position on the first frame and clears history on a real completion.
 */
package com.tornevik.portal.richmedia.play;

import android.content.res.Configuration;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.daldenix.utils.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.MediaController;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.NetStateUtils;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Subclasses must call initVideo before startVideo, and must assign mPlBaseLisetner inside
 * initPlListener, because initVideo registers that field right after calling it.
 */
public abstract class VideoBaseActivity extends AppBaseActivity{
    protected String mId;
    protected FrameLayout mFrameLayoutVideoBox;
    protected MediaController mMediaController;
    protected PLVideoTextureView mPlVideoView;
    protected IDanmakuView mDanmakuView;
    protected int mType;
    /**
     * Single object that receives every player callback and the controller's control callbacks; it
     * reads and writes the outer activity's fields directly.
     */
    protected PlBasePlayerListener mPlBaseLisetner;
    protected boolean mIsFullScreen = false;
    protected long mStartTime;
    protected boolean mIsFromNotify = false;
    /**
     * Portrait keeps system bars visible and only lets the layout extend beneath the status bar.
     */
    protected static final int UI_FLAG_ON_VERTICAL = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * Landscape hides both status and navigation bars in sticky immersive mode, with a stable
     * layout so content does not jump when the bars reappear.
     */
    protected static final int UI_FLAG_ON_LAND = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; resumePlayer does nothing
        // to the player until initVideo has set mPlVideoView.
        resumePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mPlVideoView is null until initVideo runs (a notification launch waits for the info).
        if (mPlVideoView != null) {
            mPlVideoView.pause();
        }
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPlVideoView != null){
            // A completed video keeps whatever history onCompletion left, which is a removal for a
            // real completion.
            if (mPlVideoView.getPlayerState()!= PlayerState.COMPLETED) {
                // Positions are in milliseconds: stopping at 4000 ms deletes the entry, while
                // stopping at 62000 ms stores 62000 so the next first frame seeks there.
                if(mPlVideoView.getCurrentPosition()>5000){
                    UserManager.getInstance().getHistoryManager().saveVideoHistory(mId,mPlVideoView.getCurrentPosition());
                    Logger.i(1, "aaa,saveHis");
                }
                else{
                    UserManager.getInstance().getHistoryManager().removeVideoHistory(mId);
                    Logger.i(1, "aaa,removeHis");
                }
            }

            // Listeners are cleared before stopPlayback so no player callback can reach this
            // destroyed activity.
            mPlVideoView.setOnPreparedListener(null);
            mPlVideoView.setOnInfoListener(null);
            mPlVideoView.setOnCompletionListener(null);
            mPlVideoView.setOnVideoSizeChangedListener(null);
            mPlVideoView.setOnErrorListener(null);
            mPlVideoView.setOnBufferingUpdateListener(null);
            mPlVideoView.stopPlayback();
        }
        // Both are null when initVideo never ran (a notification launch closed before the info).
        if (mMediaController != null) {
            mMediaController.release();
            mMediaController.removeAllViews();
            mMediaController.clearFocus();
            mMediaController = null;
        }

        if (mFrameLayoutVideoBox != null) {
            mFrameLayoutVideoBox.removeAllViews();
        }
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    protected void resumePlayer() {
        if (mPlVideoView != null) {
            // Playback restarts through the controller rather than the view; mMediaController is
            // set in initVideo together with mPlVideoView, so it is non-null here.
            mMediaController.start();
        }
        // Danmaku is resumed only when it was prepared and is paused, matching the condition under
        // which onPause paused it.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    protected abstract void initPlListener();
    protected abstract void showMainPic();
    protected abstract void hideMainPic();
    protected abstract String getVideoTitle();


    /**
     * Subclasses extend this and override the empty hooks; the base versions handle completion,
     * errors, info codes and sharing.
     */
    abstract public class PlBasePlayerListener implements  PLMediaPlayer.OnPreparedListener,
            PLMediaPlayer.OnInfoListener,  PLMediaPlayer.OnCompletionListener,  PLMediaPlayer.OnVideoSizeChangedListener,
            PLMediaPlayer.OnErrorListener,  PLMediaPlayer.OnBufferingUpdateListener
            , MediaController.OnControlCallback
            , PLMediaPlayer.OnSeekCompleteListener{
        @Override
        public void onBufferingUpdate( PLMediaPlayer plMediaPlayer, int i) {
            Logger.i(1, "buffering!");
        }

        @Override
        public void onCompletion( PLMediaPlayer plMediaPlayer) {
            // Guards against a completion reported early: with duration 60000 and position 30000
            // the gap is 30000, so both checks pass and playback seeks to its current position
            // instead of finishing.
            long timeDiff = plMediaPlayer.getDuration() - plMediaPlayer.getCurrentPosition();
            if (timeDiff > 2000 && plMediaPlayer.getCurrentPosition() > 2000) {
                Logger.w(1, "回调了播放结束,但其实并没有:"+plMediaPlayer.getCurrentPosition()+","+timeDiff+","+plMediaPlayer.getPlayerState());
                plMediaPlayer.seekTo(plMediaPlayer.getCurrentPosition());
            } else {
                Logger.i(1, "播放完毕");
                mMediaController.setPlayState(13);
                UserManager.getInstance().getHistoryManager().removeVideoHistory(mId);
            }

        }

        @Override
        public boolean onError( PLMediaPlayer plMediaPlayer, int i) {
            Logger.i(1, "onError!");
            plMediaPlayer.getPlayerState();
            if(mMediaController != null){
                Logger.e(1, "onError!"+i);
                // Negative codes are the player's error codes named in the log lines; each case
                // only logs and, for most, shows a toast. The whole switch is skipped when the
                // controller is already released.
                switch (i) {
                    case -2:
                        Logger.e(1, "视频播放错误:ERROR_CODE_OPEN_FAILED");
                        // On an open failure the controller's root view is re-enabled so the user
                        // can interact with it again.
                        View root = mMediaController.getRoot();

                        root.setEnabled(true);
                        Logger.i(1, "root:"+root.isEnabled());
                        toastGo("视频播放失败!");
                        break;
                    case -3:
                        toastGo("网络错误!");
                        break;

                    case -1:
                        Logger.e(1, "视频播放错误:MEDIA_ERROR_UNKNOWN");
                        break;
                    case -4:
                        Logger.e(1, "视频播放错误:ERROR_CODE_SEEK_FAILED");
                        toastGo("视频播放失败:定位失败!");
                        break;

                    case -2008:
                        Logger.i(1, "视频播放错误:ERROR_CODE_PLAYER_DESTROYED");
                        toastGo("视频播放错误");
                        break;

                    case -9527:
                        Logger.i(1, "视频播放错误:ERROR_CODE_PLAYER_VERSION_NOT_MATCH");
                        toastGo("视频播放错误");
                        break;

                    case -2003:
                        Logger.e(1, "视频播放错误:ERROR_CODE_HW_DECODE_FAILURE");
                        toastGo("视频播放失败:硬解码出错");
                        break;

                    default:
                        Logger.e(1, "视频播放错误:default");
                        toastGo("视频播放失败:未知错误");
                        break;
                }
            }
            // Every error, including the default case and a null controller, reports true.
            return true;
        }

        @Override
        public boolean onInfo( PLMediaPlayer plMediaPlayer, int i, int i2) {
            // Code 701 puts the controller into its buffering state, 702 ends it, 3 marks the
            // first rendered frame, and 10002 only updates the play state.
            switch (i){
                case 701:
                    Logger.i(6611);
                    mMediaController.setIsBuffering();
                    break;
                case 702:
                    mMediaController.setBufferEnd();
                    break;
                case 3:
                    hideMainPic();
                    Logger.i(1, "第一帧播放");
                    mMediaController.setPlayState(12);
                    // A stored position comes from onDestroy's history save; zero or less means
                    // nothing was saved, so playback starts from the beginning.
                    long videoPositionNum = UserManager.getInstance().getHistoryManager().getVideoPosition(mId);
                    Logger.i(1, new Object[]{"id", mId});
                    Logger.i(1, "seek,position:"+videoPositionNum);
                    if(videoPositionNum>0)
                        mMediaController.seekTo(videoPositionNum);
                    Logger.i(1112);
                    mMediaController.start();
                    break;
                case 10002:
                    mMediaController.setPlayState(12);
                    break;

            }
            // False is returned for every info code, handled or not.
            return false;
        }


        @Override
        public void onPrepared( PLMediaPlayer plMediaPlayer, int i) {
            Logger.i(1, "prepared!");
        }

        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1) {
            if (!mIsFullScreen) {
            }
        }

        @Override
        public void onSeekComplete( PLMediaPlayer plMediaPlayer) {
            Logger.i(1, "seekComplete");
        }

        @Override
        public void onShown() {

        }

        @Override
        public void onHidden() {

        }

        @Override
        public void onFullScreenBtnClick() {

        }

        @Override
        public void onShareClick(View v) {
            // Pauses playback when the share action opens; nothing here restarts it.
            mPlVideoView.pause();
        }
    }

    /**
     * The intent's mediaCodec value is written first, but the codec argument is written last and
     * replaces it, so the player gets the codec passed in. The timeout is 10 seconds, and
     * live-streaming is always 0 here.
     */
    private void setOptions(int codec) {
        AVOptions options = new AVOptions();

        options.setInteger("timeout", 10*1000);
        int mediaCodec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", mediaCodec);
        int liveStreaming = 0;
        options.setInteger("live-streaming", liveStreaming);
        if (liveStreaming == 1) {
            options.setInteger("live-streaming",1);
        }
        options.setInteger("mediacodec", codec);
        mPlVideoView.setAVOptions(options);
    }
    protected void initVideo(){
        // A failed native library load is caught, including the UnsatisfiedLinkError it throws, so
        // the rest of the setup still runs.
        try {
            //加载 libqcCodec.so 库
            System.loadLibrary("qcCodec");
        } catch (Exception | UnsatisfiedLinkError e) {
            Logger.i(1, "load library failed");
            e.printStackTrace();
        }

        mPlVideoView = (PLVideoTextureView) findViewById(R.id.video_view);
        // Must run before the listeners are registered below, or they would be registered as null.
        initPlListener();
        mPlVideoView.setDebugLoggingEnabled(false);

        mPlVideoView.setOnPreparedListener(mPlBaseLisetner);
        mPlVideoView.setOnInfoListener(mPlBaseLisetner);
        mPlVideoView.setOnCompletionListener(mPlBaseLisetner);
        mPlVideoView.setOnVideoSizeChangedListener(mPlBaseLisetner);
        mPlVideoView.setOnErrorListener(mPlBaseLisetner);
        mPlVideoView.setOnBufferingUpdateListener(mPlBaseLisetner);

        // Defaults to 2 when the intent has no mediaCodec extra; this value is what setOptions
        // finally applies.
        int mediaCodec = getIntent().getIntExtra("mediaCodec", 2);
        setOptions(mediaCodec);

        mMediaController = (MediaController) findViewById(R.id.mc_video);
        Logger.i(1, "mediaController init!");
        mMediaController.setVideoType(mType);
        mMediaController.setTitle(getVideoTitle());
        // Type 103 is the only type that switches the controller into live mode.
        if (mType == 103) {
            mMediaController.setIsLive(true);
        }
        // 设置播放控制回调
        mMediaController.setOnControlCallback(mPlBaseLisetner);
        mPlVideoView.setMediaController(mMediaController);
        mPlVideoView.setDisplayAspectRatio(1);
        mPlVideoView.setMirror(false);
        mPlVideoView.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaController.setDanmaku(null);
    }

     protected void startVideo(String id,String path) {
        // Only the 3G check is consulted; on 3G the path is still set but playback waits for the
        // user, and the controller shows state 14 instead of 11.
        boolean is3GAndCache=NetStateUtils.isNet3G(mContext);
         mPlVideoView.setVideoPath(path);

         if(!is3GAndCache){
            Logger.i(1113);
            mPlVideoView.start();
             mMediaController.setPlayState(11);
         }else{
            mMediaController.setPlayState(14);
        }
    }


    /**
     * Holds the two most recent click times, oldest first; both start at 0.
     */
    long[] mHits = new long[2];
    public boolean isDoubleClick(){
        // Shifts the newer time into slot 0, then stores now in slot 1. Clicks at 1000 and 1300
        // leave slot 0 at 1000, and 1000 >= 1300 - 500 returns true; a 700 ms gap returns false.
        System.arraycopy(mHits,1,mHits,0,mHits.length-1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于500，即双击
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        // On the first call slot 0 is still 0, so it returns true only if the device has been up
        // for 500 ms or less.
        if (mHits[0] >= (SystemClock.uptimeMillis()-500)) {
            return true;
        }
        return false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Orientation changes are only logged here; any layout or system bar change is left to
        // subclasses that override this.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i(2212);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.i(2213);
        }

    }


}
