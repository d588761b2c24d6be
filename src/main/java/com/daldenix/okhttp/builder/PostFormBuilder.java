/*
 * Builds a POST RequestCall whose body depends on whether a files map was set. Without one, the
 * params become a url-encoded form. With one, the params and then each file become parts of a
 * multipart form. In both cases the URL and tag come from the shared builder state.
 */
package com.daldenix.okhttp.builder;

import com.daldenix.okhttp.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of the params as a form; once files(..) is given, as multipart/form-data with those files.
 */
public class PostFormBuilder extends OkHttpRequestBuilder {

    /**
     * Null selects the plain form body, and any non-null map selects multipart, even an empty one.
     */
    private Map<String, File> mFiles;

    public PostFormBuilder files(Map<String, File> files) {
        mFiles = files;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (mFiles == null) {
            FormBody.Builder form = new FormBody.Builder();
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            // With no params the form is empty, but it is still posted.
            body = form.build();
        } else {
            // OkHttp's build throws IllegalStateException on a multipart body with no parts. That
            // happens when the params are null or empty and the files map is empty.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, File> entry : mFiles.entrySet()) {
                File file = entry.getValue();
                // Each file is sent under its map key with its own file name and a generic binary
                // type. OkHttp reads the file's contents when the request is written, not here.
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            }
            body = multipart.build();
        }
        // Request.Builder.url throws IllegalArgumentException on a malformed URL.
        return new RequestCall(new Request.Builder().url(mUrl).tag(mTag).post(body).build());
    }
}
