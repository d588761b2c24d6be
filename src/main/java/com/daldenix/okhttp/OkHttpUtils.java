/*
 * Holds the one OkHttpClient that every RequestCall uses, and hands out a fresh builder per
 * request for GET or POST. The interceptor reads the portal.server system property on every
 * request, so setting or clearing it takes effect without rebuilding the client.
 */
package com.daldenix.okhttp;

import com.daldenix.okhttp.builder.GetBuilder;
import com.daldenix.okhttp.builder.PostFormBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry of the request chains: OkHttpUtils.get().url(..).build().execute(callback).
 */
public class OkHttpUtils {

    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            // -Dportal.server=http://host:port sends every request there (path and query kept), original host in X-Original-Host.
            .addInterceptor(chain -> {
                String server = System.getProperty("portal.server");
                Request request = chain.request();
                if (server == null || server.isEmpty()) {
                    return chain.proceed(request);
                }
                // HttpUrl.get throws IllegalArgumentException if the property is not a well-formed
                // http or https URL.
                HttpUrl to = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build());
            })
            .build();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
