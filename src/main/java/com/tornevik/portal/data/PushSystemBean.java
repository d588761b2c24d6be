package com.tornevik.portal.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A system notice from a push's extra JSON, kept by UserManager.
 */
public class PushSystemBean implements Serializable {

    public String content;
    /**
     * Unix seconds, as a string.
     */
    public String time;

    public PushSystemBean(JSONObject json) {
        content = json.optString("content");
        time = json.optString("time");
    }
}
