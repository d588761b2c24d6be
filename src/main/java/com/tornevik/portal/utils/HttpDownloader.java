/*
 * Fetches a URL with a blocking OkHttp GET and streams the body into the named file, creating any
 * missing parent folders first. An existing file returns 1 before any request is made. A failed
 * copy deletes the partial file, so a later call tries again instead of returning 1.
 */
package com.tornevik.portal.utils;

import com.daldenix.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Downloads a url to a file, on the calling thread.
 */
public class HttpDownloader {

    /**
     * @return 0 when downloaded, 1 when the file already exists, -1 on failure
     */
    public int downloadFiles(String url, String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            return 1;
        }
        // Try-with-resources closes the response on every exit, including the early -1 returns.
        try (Response response = OkHttpUtils.get().url(url).build().execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return -1;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Copies in 8 KB chunks and writes only the len bytes each read filled. read returns
            // -1 at the end of the stream.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            file.delete();
            return -1;
        }
    }
}
