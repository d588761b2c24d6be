package com.quanoza.home.sublabel;

import org.json.JSONObject;

/** A tag (channel) from tag/list: its id and name. */
public class ChannelEntity {
    private String id;
    private String name;

    public ChannelEntity(JSONObject jb) {
        id = jb.optString("id");
        name = jb.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
