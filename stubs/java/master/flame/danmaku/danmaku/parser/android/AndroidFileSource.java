// Stands in for DanmakuFlameMaster's AndroidFileSource (master.flame.danmaku.danmaku.parser.android): a stream handed to the
// parser as it is.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public class AndroidFileSource implements IDataSource<InputStream> {
    private final InputStream in;

    public AndroidFileSource(InputStream in) {
        this.in = in;
    }

    @Override
    public InputStream data() {
        return in;
    }
}
