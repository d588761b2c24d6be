// Stands in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku.controller): the view that shows danmakus.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void setCallback(DrawHandler.Callback callback);

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku item);

    void start();

    void pause();

    boolean isPaused();

    void resume();

    void seekTo(long ms);

    boolean isShown();

    void hide();

    long getCurrentTime();

    void release();
}
