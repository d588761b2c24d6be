// Stands in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser): holds the data source, context
// and displayer, and parses once, on the first getDanmakus().
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;
    protected DanmakuTimer mTimer;
    protected IDisplayer mDisp;
    protected int mDispWidth;
    protected int mDispHeight;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    /** Done by the view's prepare(parser, context). */
    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        mDisp = disp;
        mDispWidth = disp.getWidth();
        mDispHeight = disp.getHeight();
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    /**
     * The first call parses and keeps the result; DanmakuFlameMaster's parser at this step also
     * releases the data source and updates the factory's danmaku durations, which this stub skips.
     */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
