// Stands in for Hyphenate's EMChatRoomManager (com.hyphenate.chat): one in-process room list; joining makes the signed-in
// user a member and answers the room, leaving takes the user out of it.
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
                EMChatRoom room = room(roomId);
                room.members.add(EMClient.getInstance().currentUser);
                callback.onSuccess(room);
            }
        });
    }

    /** The signed-in user leaves the room; the room stays in the list. */
    public void leaveChatRoom(String roomId) {
        synchronized (rooms) {
            if (rooms.containsKey(roomId)) {
                rooms.get(roomId).members.remove(EMClient.getInstance().currentUser);
            }
        }
    }

    /** The room of that id, made if there is none yet. */
    EMChatRoom room(String roomId) {
        synchronized (rooms) {
            EMChatRoom room = rooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom(roomId);
                rooms.put(roomId, room);
            }
            return room;
        }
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
