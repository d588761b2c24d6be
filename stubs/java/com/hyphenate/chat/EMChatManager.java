// Stands in for Hyphenate's EMChatManager (com.hyphenate.chat): a sent message succeeds and reaches the other members of
// the room it names; the message listeners are the signed-in user's, so they hear a line only when that user is in the room
// and another member sent it (sendAs, the stand-in's own call).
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

    public void sendMessage(EMMessage message) {
        send(EMClient.getInstance().currentUser, message);
    }

    /** Not in the SDK: the member joins the room the message names and sends it there, as another user would. */
    public void sendAs(String member, EMMessage message) {
        EMClient.getInstance().chatroomManager().room(message.to).members.add(member);
        send(member, message);
    }

    private void send(final String from, final EMMessage message) {
        EMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (message.statusCallback != null) {
                    message.statusCallback.onSuccess();
                }
                String self = EMClient.getInstance().currentUser;
                if (self == null || self.equals(from)
                        || !EMClient.getInstance().chatroomManager().room(message.to).members.contains(self)) {
                    return;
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
