/*
 * Streams a download to disk inside parseNetworkResponse, which runs on OkHttp's thread. For each
 * chunk written it posts the progress to the main thread through inProgress. The finished File is
 * then passed to onResponse by RequestCall.
 */
package com.daldenix.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Writes the body to destDir/fileName (the folder is made if missing) and hands over that file.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String mDestDir;
    private final String mFileName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destDir, String fileName) {
        mDestDir = destDir;
        mFileName = fileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        // contentLength is -1 when the server sends no length, and then every reported progress is
        // 0.
        final long total = response.body().contentLength();
        File dir = new File(mDestDir);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If the folder can't be made, the
            // FileOutputStream below throws, and the call ends in onError.
            dir.mkdirs();
        }
        File file = new File(dir, mFileName);
        InputStream in = response.body().byteStream();
        // A file of the same name is overwritten from the start.
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // The fraction of bytes written so far. For example, 16384 of 65536 gives 0.25.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                // One post for every buffer read, so a large download queues many updates on the
                // main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            out.flush();
        } finally {
            // The streams are closed even when a read or write throws, and the exception still
            // propagates to RequestCall's onError.
            in.close();
            out.close();
        }
        return file;
    }
}
