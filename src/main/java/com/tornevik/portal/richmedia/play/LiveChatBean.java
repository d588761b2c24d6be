package com.tornevik.portal.richmedia.play;

/**
 * One live chat message. Gson fills it from the JSON payload that LiveChatHelper.contentToJsonStr
 * writes, so the field names are that payload's keys (type and room_id are not kept).
 */
public class LiveChatBean {

    private String hx_msg_id;
    private String user_id;
    private String nickname;
    private String time;
    private String live_id;
    private String photo;
    private String msg;

    public String getHx_msg_id() {
        return hx_msg_id;
    }

    public void setHx_msg_id(String hx_msg_id) {
        this.hx_msg_id = hx_msg_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
