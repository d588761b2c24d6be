/*
 * Receives JPush alias-operation results by extending the library's message receiver. Each result
 * goes to the base class first, and then the alias, the full message and this device's
 * registration ID are logged.
 */
package com.quanoza.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.daldenix.utils.Logger;

/**
 * 自定义极光推送消息接收器
 */
public class JPushMsgReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Logger.i(2, "jPushMessage Alias = " + jPushMessage.getAlias());
        Logger.i(2, "jPushMessage = " + jPushMessage.toString());
        Logger.i(2, "getRegistrationID = " + JPushInterface.getRegistrationID(context));
    }
}
