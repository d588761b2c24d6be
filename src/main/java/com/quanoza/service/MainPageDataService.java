package com.quanoza.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

public class MainPageDataService extends IntentService {
    private Context mContext;

    public MainPageDataService() {
        super("a");
    }

    /**
     * Only this constructor sets mContext; the no-argument one the system uses leaves it null.
     */
    public MainPageDataService(String name) {
        super(name);
        mContext = this;
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}
