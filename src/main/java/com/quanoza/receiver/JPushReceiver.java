/*
 * Handles JPush broadcasts. The extras JSON of each intent is parsed and, when a user is logged
 * in, stored as the latest system notice. Listeners are then told through a local broadcast. Only
 * for a notification-opened action is the payload routed to a screen by NotifyJumpHandler. An
 * intent whose extras hold no parsable JSON returns before any state change or broadcast.
 */
package com.quanoza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.PushSystemBean;
import com.tornevik.portal.data.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * 点赞消息
     */
    public static final int NOTIFY_LIKE = 400;

    /**
     * 评论消息
     */
    public static final int NOTIFY_COMMENTS = 300;

    /**
     * 系统消息
     */
    public static final int NOTIFY_SYSTEM = 700;

    /**
     * 关注人消息数字
     */
    public static final int WATCH_NUMBER = 600;


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.e(2, "收到通知,action:" + action);

        Logger.e(2, "收到通知,action:" + action);
        final JSONObject json;

        JSONObject jsonObject = parseBundle(intent.getExtras());
        if (jsonObject != null) {
            Logger.e(2, "" + jsonObject.toString());
        } else {
            Logger.e(2, "數據為空");
        }
        if (null == (json = jsonObject)) return;

        UserManager uManager = UserManager.getInstance();
        if (uManager.isLogin()) {
            /*
             * 用户登录后被推送的消息，记录存储
             */
            UserManager.getInstance().saveNotifySystemState(true);


            PushSystemBean bean = new PushSystemBean(json);
            uManager.saveNotifySystemBean(bean);
        }

        //发送本地广播
        Intent broadCast = new Intent("android.intent.action.MY_BROADCAST");
        // The broadcast carries no data and goes out whether or not a user is logged in, so
        // listeners must read the flags and beans from UserManager themselves.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(broadCast);


        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            openNotification(context, json);
        }
    }


    /**
     * Reads the JPush extra string. A missing or empty string, or one that fails JSON parsing,
     * yields null; the parse error is only printed.
     */
    private JSONObject parseBundle(Bundle bundle) {
        JSONObject json = null;
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extra)) {
            try {
                json = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private void openNotification(Context context, JSONObject json) {
        try {
            // optInt gives 0 when "type" is absent or not numeric, and 0 matches no case in
            // NotifyJumpHandler, so such a payload opens nothing.
            int type = json.optInt("type");
            NotifyJumpHandler.go(context, json, type);
        } catch (Exception e) {
            Logger.w("Unexpected: extras is not a valid json", e);
        }
    }
}
