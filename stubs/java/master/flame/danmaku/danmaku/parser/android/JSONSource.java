// Stands in for DanmakuFlameMaster's JSONSource (master.flame.danmaku.danmaku.parser.android): a JSON array read from a stream.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSONSource implements IDataSource<JSONArray> {
    private final JSONArray data;

    public JSONSource(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        data = new JSONArray(bytes.toString("UTF-8"));
    }

    @Override
    public JSONArray data() {
        return data;
    }
}
