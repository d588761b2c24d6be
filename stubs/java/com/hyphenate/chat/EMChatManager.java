// Stands in for Hyphenate's EMChatManager (com.hyphenate.chat): a sent message succeeds and reaches every message listener.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final EMMessage message) {
        EMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (message.statusCallback != null) {
                    message.statusCallback.onSuccess();
                }
                List<EMMessage> received = Collections.singletonList(message);
                for (EMMessageListener listener : listeners) {
                    if (message.getType() == EMMessage.Type.CMD) {
                        listener.onCmdMessageReceived(received);
                    } else {
                        listener.onMessageReceived(received);
                    }
                }
            }
        });
    }
}
