/*
 * Fetches the main page once per queued intent and republishes the outcome as a local broadcast
 * with action "aaa". The broadcast carries an int status and, under maindata, either the response
 * body or the error text.
 */
package com.quanoza.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import okhttp3.Call;

public class MainPageDataService extends IntentService {
    private Context mContext;

    public MainPageDataService() {
        // The system creates services through the no-argument constructor; the string only names
        // the worker thread.
        super("a");
    }

    public MainPageDataService(String name) {
        super(name);
        mContext = this;
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The feed's main page goes to PingApplication in the local broadcast "aaa" it waits for.
        HttpHandler.getInstance().get("https://api.newsapp.example/main_page", null, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // A non-null body gets status 2000 and a null body gets -1, so receivers must
                // check status before trusting maindata.
                sendMainData(response == null ? -1 : 2000, response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On failure, maindata holds the exception's text rather than page data, with
                // status -1.
                sendMainData(-1, e.toString());
            }
        });
    }

    private void sendMainData(int status, String data) {
        Intent intent = new Intent("aaa");
        intent.putExtra("status", status);
        intent.putExtra("maindata", data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
