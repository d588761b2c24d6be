// Stands in for Hyphenate's EMChatRoom (com.hyphenate.chat): a room whose description holds its ban and host lists, empty
// in a new room.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;
    private final String description = "{\"ban_list\":[],\"host_list\":[]}";

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
