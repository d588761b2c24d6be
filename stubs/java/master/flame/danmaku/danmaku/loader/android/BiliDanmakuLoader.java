// Stands in for DanmakuFlameMaster's BiliDanmakuLoader (master.flame.danmaku.danmaku.loader.android): hands the stream on for
// the parser to read.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

import java.io.InputStream;

public class BiliDanmakuLoader implements ILoader {
    private AndroidFileSource dataSource;

    @Override
    public void load(InputStream in) {
        dataSource = new AndroidFileSource(in);
    }

    @Override
    public AndroidFileSource getDataSource() {
        return dataSource;
    }
}
