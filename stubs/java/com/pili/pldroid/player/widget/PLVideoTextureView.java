// Stands in for PLDroidPlayer's PLVideoTextureView (com.pili.pldroid.player.widget): a video view that decodes nothing. It keeps
// the path, state and position and calls its listeners in a player's order: prepared, rendering start (info 3) and
// completion, or an open error (-2) when the path names no file.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PlayerState;

import java.io.File;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private static final int ERROR_CODE_OPEN_FAILED = -2;
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextureView mTextureView;
    private final PLMediaPlayer mPlayer = new PLMediaPlayer() {
        @Override
        public long getCurrentPosition() {
            return PLVideoTextureView.this.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return PLVideoTextureView.this.getDuration();
        }

        @Override
        public PlayerState getPlayerState() {
            return mState;
        }

        @Override
        public void seekTo(long msec) {
            PLVideoTextureView.this.seekTo(msec);
        }

        @Override
        public void stop() {
            stopPlayback();
        }
    };
    private String mPath;
    private PlayerState mState = PlayerState.IDLE;
    private boolean mStartWanted;
    private long mPosition;
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener;
    private PLMediaPlayer.OnInfoListener mOnInfoListener;
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * Stored but never called in this stub, unlike the library's view, which calls it once the
     * video's size is known.
     */
    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PLMediaPlayer.OnErrorListener mOnErrorListener;
    /**
     * Never called here either, while the library's view reports a stream's buffering progress
     * through it.
     */
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        addView(mTextureView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setVideoPath(String path) {
        mHandler.removeCallbacksAndMessages(null);
        mPath = path;
        mPosition = 0;
        mStartWanted = false;
        mState = PlayerState.PREPARING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    private void prepare() {
        if (isMissing(mPath)) {
            mState = PlayerState.ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mPlayer, ERROR_CODE_OPEN_FAILED);
            }
            return;
        }
        mState = PlayerState.PREPARED;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mPlayer, 0);
        }
        if (mStartWanted) {
            play();
        }
    }

    /** Only local paths can be seen to be missing; a stream address counts as there. */
    private static boolean isMissing(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        Uri uri = Uri.parse(path);
        return (uri.getScheme() == null || "file".equals(uri.getScheme())) && !new File(uri.getPath()).exists();
    }

    /** With nothing decoded the media is over as soon as it has started. */
    private void play() {
        final boolean firstStart = mState == PlayerState.PREPARED;
        mState = PlayerState.PLAYING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (firstStart && mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mPlayer, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
                if (mState != PlayerState.PLAYING) {
                    return;
                }
                mState = PlayerState.COMPLETED;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mPlayer);
                }
            }
        });
    }

    @Override
    public void start() {
        if (mState == PlayerState.PREPARING) {
            mStartWanted = true;
        } else if (mState == PlayerState.PREPARED || mState == PlayerState.PAUSED || mState == PlayerState.COMPLETED) {
            play();
        }
    }

    @Override
    public void pause() {
        mStartWanted = false;
        if (mState == PlayerState.PLAYING) {
            mState = PlayerState.PAUSED;
        }
    }

    public void stopPlayback() {
        mHandler.removeCallbacksAndMessages(null);
        mPath = null;
        mStartWanted = false;
        mState = PlayerState.IDLE;
    }

    @Override
    public boolean isPlaying() {
        return mState == PlayerState.PLAYING;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public long getCurrentPosition() {
        // Moves only through seekTo and goes back to 0 on setVideoPath, unlike the library's view,
        // which reports the playback position as it advances.
        return mPosition;
    }

    /** Unknown: nothing is decoded. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long pos) {
        // Only records the position for getCurrentPosition, unlike the library's view, which seeks
        // the media so playback goes on from there.
        mPosition = pos;
    }

    @Override
    public int getBufferPercentage() {
        // A fixed 0 in this stub, unlike the library's view, which reports how much of the media
        // has buffered.
        return 0;
    }

    public PlayerState getPlayerState() {
        return mState;
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public void setMediaController(IMediaController controller) {
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    // Decoder, display, logging and wake settings: there is no decoder and no picture to apply them to.
    public void setAVOptions(AVOptions options) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }
}
