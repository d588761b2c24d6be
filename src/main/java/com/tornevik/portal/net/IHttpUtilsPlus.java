/*
 * Declares the app's HTTP operations: GET with or without parameters, form POST, two file-upload
 * variants, and cancellation by tag. Results are delivered to a Callback rather than returned.
 */
package com.tornevik.portal.net;

import com.daldenix.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

public interface IHttpUtilsPlus {
    void get(String url, Callback callBack);

    void get(String url, Map<String, String> params, Callback callBack);

    void post(String url, Map<String, String> params, Callback callBack);

    /**
     * 文件上传
     */
    void postFile(String url, Map<String, String> params, String fileKey, File file, Callback callBack);

    void postFile(String url, Map<String, String> params, Callback callBack);

    void cancel(Object tag);
}
