// Stands in for Hyphenate's EMChatRoom (com.hyphenate.chat): a room whose description holds its ban and host lists, empty
// in a new room, and the user names of its members.
package com.hyphenate.chat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMChatRoom {
    private final String id;
    final Set<String> members = new CopyOnWriteArraySet<>();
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
