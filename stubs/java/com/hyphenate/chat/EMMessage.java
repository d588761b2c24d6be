// Stands in for Hyphenate's EMMessage (com.hyphenate.chat): a message with an id, a type, a body and a receiver.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    /**
     * Only TXT and CMD exist here; Hyphenate's Type also has IMAGE, VOICE, VIDEO, LOCATION and
     * FILE.
     */
    public enum Type {
        TXT, CMD
    }

    public enum ChatType {
        Chat, ChatRoom
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(NEXT_ID.incrementAndGet());
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    String to;
    EMCallBack statusCallback;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }
}
