// Stands in for Hyphenate's EMChatRoomManager (com.hyphenate.chat): one in-process room list; joining answers the room.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMChatRoomManager {
    private final Map<String, EMChatRoom> rooms = new HashMap<>();

    EMChatRoomManager() {
    }

    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        EMClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                EMChatRoom room;
                synchronized (rooms) {
                    room = rooms.get(roomId);
                    if (room == null) {
                        room = new EMChatRoom(roomId);
                        rooms.put(roomId, room);
                    }
                }
                callback.onSuccess(room);
            }
        });
    }

    /** The room stays in the list. */
    public void leaveChatRoom(String roomId) {
    }

    public EMChatRoom fetchChatRoomFromServer(String roomId) throws HyphenateException {
        synchronized (rooms) {
            EMChatRoom room = rooms.get(roomId);
            if (room == null) {
                throw new HyphenateException("chat room " + roomId + " does not exist");
            }
            return room;
        }
    }
}
