/*
 * Converts chat SDK messages into LiveChatBean objects and builds the JSON text that chat messages
 * carry. contentToJsonStr packs the sender, room, live id, a timestamp and the text into one JSON
 * object. Incoming bodies are trimmed by getMessageTxt and parsed back by Gson.
 * EMMessageToChatBean chains these steps, and EMListToLiveChatList applies it to each message in
 * list order.
 */
package com.tornevik.portal.richmedia.play;

import com.daldenix.net.GsonUtil;
import com.daldenix.utils.DifDateUtils;
import com.daldenix.utils.Logger;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMMessage;
import com.tornevik.portal.data.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatHelper {

    private String body;
    private String userId;
    private String nickname;
    private String photo;
    private int type;
    private EMMessage emMessage;
    private VideoBean liveBean;
    private String message;
    private List<EMMessage> emMessageList;

    public static List<LiveChatBean> EMListToLiveChatList(List<EMMessage> emMessageList, boolean isGetTxt) {
        List<LiveChatBean> liveChatBeanList = new ArrayList<>();
        for (EMMessage message : emMessageList) {
            liveChatBeanList.add(EMMessageToChatBean(message, isGetTxt));
        }
        return liveChatBeanList;
    }

    /**
     * Parses the trimmed body text as JSON. When the JSON has no hx_msg_id, the SDK message id is
     * used instead, so the id that onMessageShouldRemove matches on is still filled.
     */
    public static LiveChatBean EMMessageToChatBean(EMMessage emMessage, boolean isGetTxt) {
        LiveChatBean bean = null;
        bean = parseMessageWithGson(getMessageTxt(emMessage.getBody().toString()));
        //消息体中没有hx_msg_id时使用EM消息的id
        if (bean.getHx_msg_id() == null) {
            bean.setHx_msg_id(emMessage.getMsgId());
        }
        return bean;
    }

    public static LiveChatBean parseMessageWithGson(String message) {
        TypeToken<LiveChatBean> typeToken = new TypeToken<LiveChatBean>() {
        };
        LiveChatBean liveChatBean = GsonUtil.parse(message, typeToken);
        return liveChatBean;
    }

    public static String contentToJsonStr(int type, EMMessage emMessage, VideoBean liveBean, String userId, String nickname, String photo) {
        String jb = contentToJsonStr(type, getMessageTxt(emMessage.getBody().toString()), liveBean, userId, nickname, photo, emMessage.getMsgId());
        Logger.i(1, "jb", jb);
        return jb;
    }

    /**
     * A JSONException is caught and printed, so the returned text may hold only the keys put
     * before the failure. A null content leaves out the msg key, because org.json's put removes a
     * key whose value is null.
     */
    public static String contentToJsonStr(int type, String content, VideoBean liveBean, String userId, String nickname, String photo, String msgId) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("type", type);
            jb.put("hx_msg_id", msgId);
            jb.put("user_id", userId);
            jb.put("nickname", nickname);
            jb.put("room_id", liveBean.getRoomId());//直播房间id
            jb.put("time", DifDateUtils.getCurrentTime());
            jb.put("live_id", liveBean.getId());//直播id
            jb.put("photo", photo);//头像
            jb.put("msg", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(1, "after contentToJsonStr", jb.toString());
        return jb.toString();
    }

    /**
     * Drops the first five characters and the last one. A 10-character body keeps characters 5 to
     * 8, and a body of 6 characters or fewer gives null.
     */
    public static String getMessageTxt(String body) {
        String txt = null;
        if (body.length() > 6) {
            txt = body.substring(5, body.length() - 1);
        }
        return txt;
    }
}
