/*
 * Handles queued intents on a worker thread. A notify_flag of 300 sets the comments flag and 400
 * sets the like flag in UserManager, the same values JPushReceiver uses for comments and likes.
 * Any other value, including the -1 default, changes no flag. Every intent then sends the same
 * data-less local broadcast that JPushReceiver sends.
 */
package com.quanoza.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tornevik.portal.data.UserManager;

public class CoreService extends IntentService {


    public CoreService() {
        super("CoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int flag = intent.getIntExtra("notify_flag", -1);
        switch (flag) {
            case 300:
                UserManager.getInstance().saveNotifyCommentsState(true);
                break;
            case 400:
                UserManager.getInstance().saveNotityLikeState(true);
                break;
        }

        //发送本地广播
        Intent broadCast = new Intent("android.intent.action.MY_BROADCAST");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.sendBroadcast(broadCast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
