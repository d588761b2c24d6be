/*
 * Parses one like or reply entry from a JSON object, first letting MsgReplyBean read the same
 * object and then filling its own fields from snake_case keys. Nested "parent" and "comment"
 * objects become MsgReplyBean instances when present.
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.data.UserBean;

import org.json.JSONObject;

/**
 * describe： 点赞和回复的实体
 */
public class MsgLikeBean extends MsgReplyBean {

    public String commentID;
    public String content;
    public String id;
    public int okCount;
    public int status;
    public String workId;
    public String workType;
    public long time;
    public int isOk;
    public UserBean user;
    public MsgReplyBean parent;
    public MsgReplyBean comment;


    public MsgLikeBean(JSONObject jb) {
        super(jb);

        // The opt getters never throw on missing keys, and absent numeric keys become 0.
        commentID    = jb.optString("comment_id");
        content      = jb.optString("content");
        id           = jb.optString("id");
        okCount      = jb.optInt("ok_count");
        status       = jb.optInt("status");
        workId       = jb.optString("work_id");
        workType     = jb.optString("work_type");
        time         = jb.optLong("time");
        isOk         = jb.optInt("is_ok");
        // UserBean is built even when "user" is missing, and its constructor then receives null.
        user         = new UserBean(jb.optJSONObject("user"));

        JSONObject jbParent = jb.optJSONObject("parent");
        JSONObject jbComment = jb.optJSONObject("comment");

        // parent and comment stay null when their keys are absent or not objects, so readers must
        // check them.
        if (jbComment != null) {
            comment = new MsgReplyBean(jbComment);
        }
        if (jbParent != null) {
            parent = new MsgReplyBean(jbParent);
        }

    }

    @Override public String toString() {
        return "MsgLikeBean{" +
                "commentID='" + commentID + '\'' +
                ", content='" + content + '\'' +
                ", id='" + id + '\'' +
                ", okCount=" + okCount +
                ", status=" + status +
                ", workId='" + workId + '\'' +
                ", workType='" + workType + '\'' +
                ", time=" + time +
                ", isOk=" + isOk +
                ", user=" + user +
                ", parent=" + parent +
                ", comment=" + comment +
                '}';
    }
}
