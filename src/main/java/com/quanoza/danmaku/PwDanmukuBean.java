/*
 * Holds one danmaku read by hand from a JSON object; missing text fields default to empty strings
 * and missing times to 0, and the user is built from the nested user object.
 */
package com.quanoza.danmaku;

import com.tornevik.portal.data.UserBean;

import org.json.JSONObject;

/**
 * 自定义的需要手动解析的弹幕类
 */

public class PwDanmukuBean {
    public String id;
    public String content;
    public long time;
    public long videoTime;
    public UserBean user;

    public PwDanmukuBean(JSONObject json) {
        this.id = json.optString("id", "");
        this.content = json.optString("content", "");
        this.time = json.optLong("time");
        this.videoTime = json.optLong("video_time");
        this.user = new UserBean(json.optJSONObject("user"));
    }
}
