// Stands in for DanmakuFlameMaster's AcFunDanmakuLoader (master.flame.danmaku.danmaku.loader.android): reads a JSON array.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;

/**
 * This stub is built with a public constructor, so each use makes a new loader;
 * DanmakuFlameMaster's loader is a single instance got through instance().
 */
public class AcFunDanmakuLoader implements ILoader {
    private JSONSource dataSource;

    @Override
    public void load(InputStream in) throws IllegalDataException {
        try {
            dataSource = new JSONSource(in);
        } catch (IOException | JSONException e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public JSONSource getDataSource() {
        return dataSource;
    }
}
