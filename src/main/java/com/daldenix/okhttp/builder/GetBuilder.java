/*
 * Builds a GET RequestCall by adding each param to the parsed URL as an encoded query parameter.
 */
package com.daldenix.okhttp.builder;

import com.daldenix.okhttp.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET with the params as query parameters.
 */
public class GetBuilder extends OkHttpRequestBuilder {

    @Override
    public RequestCall build() {
        // HttpUrl.get throws IllegalArgumentException on a malformed or non-http(s) URL.
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // Query parameters already in mUrl stay, and these are appended after them, so a
                // repeated name appears twice.
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(url.build()).tag(mTag).build());
    }
}
