/*
 * Base OkHttp callback that turns a JSON envelope into the string held in its "data" field.
 * parseNetworkResponse reads the body, compares the envelope's "status" with the expected success
 * value and reports any mismatch through onDataFail. The expected value comes from the constructor
 * argument when it is not zero, otherwise from the subclass's getSuccessStatus.
 */
package com.tornevik.portal.utils;

import android.text.TextUtils;

import com.daldenix.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseCallback extends Callback<String> {

    /**
     * Zero, the default, means "ask getSuccessStatus"; so a success status of zero cannot be set
     * through this constructor.
     */
    private int mSuccessStatus;

    public ResponseCallback(){}

    public ResponseCallback(int successStatus){
        mSuccessStatus = successStatus;
    }

    @Override
    public String parseNetworkResponse(Response response,int id) throws IOException, JSONException {
        String result = null;
        // The body can be read only once, so this string is the only copy of the response.
        String res =  response.body().string();
        if (TextUtils.isEmpty(res)) {
            // An empty body reports failure with status 0 and the method returns null.
            onDataFail(new Exception("数据为空"), 0);
        } else {
            JSONObject jb = new JSONObject(res);
            // A missing or non-numeric "status" counts as 0. For example, with success status 200
            // and a body whose status is 500, onDataFail gets 500 and null is returned.
            int status = jb.optInt("status", 0);
            if (status != (mSuccessStatus == 0 ? getSuccessStatus() : mSuccessStatus)) {
                onDataFail(new Exception("数据请求到了,但是status错误,错误码为:" + status), status);
            } else {
                // optString gives an empty string when "data" is missing, and nested JSON comes
                // back as its text.
                result = jb.optString("data");
            }
        }
        return result;
    }

    protected abstract int getSuccessStatus();

    protected abstract void onDataFail(Exception exception, int status);
}
