// Stands in for JPush's JPushInterface (cn.jpush.android.api): alias, tags and the stopped state kept in memory; alias results
// and local notifications are broadcast to the app's own receivers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Action of the alias result that JPushMessageReceiver hears. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";

    /**
     * A random id made once per process, whereas JPush gets the registration ID from its server.
     */
    private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "");
    static String sAlias;
    static Set<String> sTags = new HashSet<>();
    static boolean sStopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        sStopped = false;
    }

    public static String getRegistrationID(Context context) {
        return REGISTRATION_ID;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        sendAliasResult(context);
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
        sendAliasResult(context);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags = new HashSet<>(tags);
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        // Broadcasts the extras at once, whereas JPush's addLocalNotification shows a notification
        // at its set time.
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_EXTRA, notification.getExtras()));
    }

    private static void sendAliasResult(Context context) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_ALIAS, sAlias));
    }
}
