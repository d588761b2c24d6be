// Stands in for Hyphenate's EMClient (com.hyphenate.chat): an in-process chat service; nothing leaves the process.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final EMChatManager chatManager = new EMChatManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Any user name signs in; there is no account server. */
    public void login(final String userName, String password, final EMCallBack callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                currentUser = userName;
                callback.onSuccess();
            }
        });
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }
}
