package com.daldenix.okhttp.callback;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Hands over the "status" of the JSON envelope {"status":..,"data":..}; a body without it goes to onError.
 */
public abstract class StatusCallBack extends Callback<Integer> {

    @Override
    public Integer parseNetworkResponse(Response response, int id) throws Exception {
        return new JSONObject(response.body().string()).getInt("status");
    }
}
