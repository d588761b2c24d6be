/*
 * Implements IHttpUtils with OkHttpUtils request chains. get puts the params in the query, and
 * post sends them as a form. Both postFile variants pass a files map, which turns the body into
 * multipart form-data.
 */
package com.daldenix.net;

import com.daldenix.okhttp.OkHttpUtils;
import com.daldenix.okhttp.callback.Callback;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * Sends through OkHttpUtils; the callback gets its answer on the main thread.
 */
public class HttpUtils implements IHttpUtils {

    @Override
    public void get(String url, Callback callBack) {
        get(url, null, callBack);
    }

    @Override
    public void get(String url, Map<String, String> params, Callback callBack) {
        OkHttpUtils.get().url(url).params(params).build().execute(callBack);
    }

    @Override
    public void post(String url, Map<String, String> params, Callback callBack) {
        OkHttpUtils.post().url(url).params(params).build().execute(callBack);
    }

    @Override
    public void postFile(String url, Map<String, String> params, String fileKey, File file, Callback callBack) {
        // singletonMap carries exactly one file, under fileKey.
        OkHttpUtils.post().files(Collections.singletonMap(fileKey, file)).url(url).params(params).build().execute(callBack);
    }

    @Override
    public void postFile(String url, Map<String, String> params, Callback callBack) {
        // An empty but non-null files map still switches PostFormBuilder to multipart, so only the
        // params are sent, as form-data parts.
        OkHttpUtils.post().files(Collections.<String, File>emptyMap()).url(url).params(params).build().execute(callBack);
    }
}
