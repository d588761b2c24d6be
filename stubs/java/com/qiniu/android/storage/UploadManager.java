// Stands in for Qiniu's UploadManager (com.qiniu.android.storage): cloud storage. put copies the file under its key into the
// app's files/qiniu folder and completes on the main thread with 200 and {"key": key}.
package com.qiniu.android.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadManager {

    /** options: upload options, none of which apply here. */
    public void put(String filePath, final String key, String token, final UpCompletionHandler handler, Object options) {
        ResponseInfo info;
        JSONObject response = null;
        try {
            File target = new File(new File(appContext().getFilesDir(), "qiniu"), key);
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            response = new JSONObject().put("key", key);
            info = new ResponseInfo(200);
        } catch (IOException | JSONException e) {
            info = new ResponseInfo(ResponseInfo.INVALID_FILE);
        }
        final ResponseInfo result = info;
        final JSONObject body = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, result, body);
            }
        });
    }

    /** The SDK is handed no context, so the running application is asked for. */
    private static Context appContext() throws IOException {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
