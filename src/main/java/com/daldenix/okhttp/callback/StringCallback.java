package com.daldenix.okhttp.callback;

import okhttp3.Response;

/**
 * Hands over the whole body as text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
