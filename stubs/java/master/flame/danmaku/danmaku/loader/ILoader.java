// Stands in for DanmakuFlameMaster's ILoader (master.flame.danmaku.danmaku.loader): loads danmaku data from a stream.
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {
    void load(InputStream in) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
