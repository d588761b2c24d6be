/*
 * Base callback for requests whose replies are JSON objects with a numeric status field.
 * parseNetworkResponse returns the whole body text only when status is 2000. An empty body, a
 * missing status (read as -1) or any other status returns null instead. In those cases onDataFail
 * runs on the main thread, with the status or STATUS_DATA_EMPTY as its code. Subclasses override
 * onDataFail to react; the default implementations only print stack traces.
 */
package com.tornevik.portal.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.daldenix.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IResponseCallback extends Callback<String> {

    /**
     * 服务器返回的 data 为空
     */
    public static final int STATUS_DATA_EMPTY = 0;
    /**
     * 服务器返回的 status 未设置
     */
    public static final int STATUS_NO_STATUS = -1;

    /**
     * Transport failures arrive here, not in onDataFail, so a subclass that must react to both has
     * to override both.
     */
    @Override
    public void onError(Call call, Exception exception, int id) {

        exception.printStackTrace();
    }

    /**
     * @return status provided from service that mean the http request succeed
     */
    private int getSuccessStatus() {
        // HttpSimpleHandler checks for the same 2000 success status as this method.
        return 2000;
    }

    protected void onDataFail(Exception exception, int status) {
        exception.printStackTrace();
    }

    // parseNetworkResponse runs on OkHttp's thread; onDataFail is the screens' code, so it runs on the main thread
    private void failOnMain(final Exception exception, final int status) {
        // The call is queued on the main thread, so onDataFail runs later when the queue reaches
        // it, not inside parseNetworkResponse.
        new Handler(Looper.getMainLooper()).post(() -> onDataFail(exception, status));
    }

    @Override
    public String parseNetworkResponse(final Response response, int id) throws IOException, JSONException {
        ResponseBody rb = response.body();
        String result = null;

        // logs the raw body; the thread is never started
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("feng数据",rb.string()+"-----");
                } catch (IOException e) {
                    Log.e("feng","抛异常");
                    e.printStackTrace();
                }
            }
        });
        if (rb == null) {
            failOnMain(new Exception("response data is empty"), STATUS_DATA_EMPTY);
        } else {
            // string() consumes the body stream, so this text is the only copy available for
            // parsing.
            String res = rb.string();
            if (TextUtils.isEmpty(res)) {
                failOnMain(new Exception("response data is empty"), STATUS_DATA_EMPTY);
            } else {
                // A body that is not a JSON object makes this constructor throw JSONException out
                // of the method, and onDataFail is not called.
                JSONObject jb = new JSONObject(res);

                // Example: {"status":2000} returns res unchanged, {"status":4001} reports 4001,
                // and {"data":{}} with no status reports -1.
                int status = jb.optInt("status", STATUS_NO_STATUS);
                if (status != getSuccessStatus()) { // status fail
                    failOnMain(new Exception("app server status err, status:" + status), status);
                } else {  // status succeed
                    result = res;
                }
            }
        }
        return result;
    }
}
