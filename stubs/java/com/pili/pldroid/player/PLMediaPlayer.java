// Stands in for PLDroidPlayer's PLMediaPlayer (com.pili.pldroid.player): the player its listeners are handed; the stand-in
// PLVideoTextureView answers for it.
package com.pili.pldroid.player;

public abstract class PLMediaPlayer {
    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract PlayerState getPlayerState();

    public abstract void seekTo(long msec);

    public abstract void stop();

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp, int preparedTime);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer mp);
    }
}
