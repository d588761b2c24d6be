/*
 * Applies the same status check as IResponseCallback, but on success returns only the reply's data
 * field as text rather than the whole body. If there is no body, the body is empty, or status is
 * missing or not 2000, it returns null and onDataFail runs on the main thread.
 */
package com.tornevik.portal.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldenix.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseCallback extends Callback<String> {

    /**
     * 服务器返回的 data 为空
     */
    public static final int STATUS_DATA_EMPTY = 0;
    /**
     * 服务器返回的 status 未设置
     */
    public static final int STATUS_NO_STATUS = -1;

    /**
     * Network errors arrive here and are only printed; onDataFail is reached only from
     * parseNetworkResponse.
     */
    @Override
    public void onError(Call call, Exception exception, int id) {

        exception.printStackTrace();
    }

    /**
     * @return status provided from service that mean the http request succeed
     */
    private int getSuccessStatus() {
        return 2000;
    }

    protected void onDataFail(Exception exception, int status) {
        exception.printStackTrace();
    }

    // parseNetworkResponse runs on OkHttp's thread; onDataFail is the screens' code, so it runs on the main thread
    private void failOnMain(final Exception exception, final int status) {
        new Handler(Looper.getMainLooper()).post(() -> onDataFail(exception, status));
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException, JSONException {
        ResponseBody rb = response.body();
        String result = null;
        if (rb == null) {
            failOnMain(new Exception("response data is empty"), STATUS_DATA_EMPTY);
        } else {
            String res = rb.string();
            if (TextUtils.isEmpty(res)) {
                failOnMain(new Exception("response data is empty"), STATUS_DATA_EMPTY);
            } else {
                // A body that is not a JSON object throws JSONException out of this method rather
                // than going to onDataFail.
                JSONObject jb = new JSONObject(res);

                // A reply without status is read as -1 and reported as a failure with that code.
                int status = jb.optInt("status", STATUS_NO_STATUS);
                if (status != getSuccessStatus()) { // status fail
                    failOnMain(new Exception("app server status err, status:" + status), status);
                } else {  // status succeed
                    // optString gives "" when data is absent, and an object value comes back as
                    // its JSON text: {"status":2000,"data":{"id":3}} yields {"id":3}.
                    result = jb.optString("data");
                }
            }
        }

        return result;
    }
}
