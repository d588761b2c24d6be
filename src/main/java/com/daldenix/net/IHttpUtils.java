package com.daldenix.net;

import com.daldenix.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

public interface IHttpUtils {

    void get(String url, Callback callBack);

    void get(String url, Map<String, String> params, Callback callBack);

    void post(String url, Map<String, String> params, Callback callBack);

    /**
     * Multipart POST of the params with the file under fileKey.
     */
    void postFile(String url, Map<String, String> params, String fileKey, File file, Callback callBack);

    /**
     * Multipart POST of the params only.
     */
    void postFile(String url, Map<String, String> params, Callback callBack);
}
