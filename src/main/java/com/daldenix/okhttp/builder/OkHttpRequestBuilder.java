/*
 * Fluent state shared by the request builders. Each setter stores its value as given and returns
 * this, so calls chain in any order, and the subclass's build reads the values.
 */
package com.daldenix.okhttp.builder;

import com.daldenix.okhttp.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {

    protected String mUrl;
    protected Object mTag;
    /**
     * Kept by reference. Null means no params, and each build skips it.
     */
    protected Map<String, String> mParams;

    public OkHttpRequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public abstract RequestCall build();
}
