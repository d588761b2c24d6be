package com.daldenix.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.daldenix.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: execute() sends it on the calling thread, execute(Callback) in the background.
 */
public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.CLIENT.newCall(mRequest).execute();
    }

    /**
     * A failed call, an HTTP code other than 2xx or an exception from parseNetworkResponse goes to onError;
     * otherwise parseNetworkResponse's result goes to onResponse. Both on the main thread.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.CLIENT.newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
