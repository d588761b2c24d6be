/*
 * Holds one reply parsed from a JSON object, including its author and, when present, the reply it
 * answers. The constructor reads every field with the optional getters, so a missing key gives an
 * empty string or zero instead of throwing. A nested parent object is parsed by the same
 * constructor.
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.data.UserBean;

import org.json.JSONObject;

public class MsgReplyBean {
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
    /**
     * This field is null when the JSON has no parent object. Otherwise it holds the replied-to
     * reply, which may carry its own parent, as deep as the JSON nests.
     */
    public MsgReplyBean parent;

    public MsgReplyBean(JSONObject jb) {
        commentID = jb.optString("comment_id");
        content = jb.optString("content");
        // A missing id gives an empty string. If that reply ends a page, MsgPresenter sends no
        // last_id next time, which requests the first page again.
        id = jb.optString("id");
        okCount = jb.optInt("ok_count");
        status = jb.optInt("status");
        workId = jb.optString("work_id");
        workType = jb.optString("work_type");
        time = jb.optLong("time");
        isOk = jb.optInt("is_ok");
        // The user object is passed on exactly as optJSONObject returns it, which is null when the
        // key is absent.
        user = new UserBean((JSONObject) jb.optJSONObject("user"));
        JSONObject jbParent = jb.optJSONObject("parent");
        if (jbParent != null) {
            // Parses the parent recursively, so each nested parent object in the JSON becomes one
            // more MsgReplyBean in the chain.
            parent = new MsgReplyBean(jbParent);
        }
    }

    @Override
    public String toString() {
        // The output includes the user and the whole parent chain, each printed through its own
        // toString.
        return "MsgReplyBean{" +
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
                '}';
    }
}
