/*
 * Submits a feedback entry to the feed endpoint and reports either the created topic id or a
 * failure to a FeedBackCallBack. It also keeps a list of feedback made while logged out, stored in
 * shared-preferences storage under the FB_UNLOGIN key. The network path and the storage path share
 * no state. The callback is used only by commitFeedBackContent, so an instance built with the
 * no-argument constructor is usable only for saveUnloginFeedBack and geteUnloginFeedBackList.
 * Every failure is reported with error code 0, and only the message tells failures apart.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackPresenter {

    private FeedBackCallBack mFeedBackCallBack;
    /**
     * Key under which the logged-out list is serialized. Both storage methods use it, so changing
     * it leaves lists saved under the old key unread.
     */
    public static String FB_UNLOGIN = "FB_UNLOGIN";
    private Context mContext;

    public FeedBackPresenter(FeedBackCallBack callBack) {
        this.mFeedBackCallBack = callBack;
    }

    public FeedBackPresenter() {
    }

    /**
     * 提交反馈
     */
    public void commitFeedBackContent(String type, String content, String phone, JSONArray attachment) {
        Logger.i(2, "attachment = " + attachment);
        // content and attachment must be non-null, since content is trimmed and attachment's
        // length is read. phone and attachment are sent only when non-empty, and the attachment
        // goes as its JSON text.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("content", content.trim());
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        if (attachment.length() > 0) {
            map.put("attachment", attachment.toString());
        }

        HttpHandler.getInstance().post("https://api.portal-service.example/feedback/feed", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.i(2, "commit = " + response);
                // An empty body is treated as a server error and is not parsed.
                if (TextUtils.isEmpty(response)) {
                    mFeedBackCallBack.onDataFail(0, "服务器错误");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 when topic_id is missing, so such a body still reports
                        // success with id 0.
                        int topic_id = jsonObject.optInt("topic_id");
                        mFeedBackCallBack.onFBCommitData(topic_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mFeedBackCallBack.onDataFail(0, "数据错误");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Transport errors and failures flagged by ResponseCallback both map to code 0;
                // only the message differs.
                mFeedBackCallBack.onDataFail(0, "服务器错误");
            }

            @Override
            protected void onDataFail(Exception e, int code) {
                super.onDataFail(e, code);
                mFeedBackCallBack.onDataFail(0, "数据错误");
            }
        });
    }


    /**
     * 存储未登陆时候反馈
     */
    public void saveUnloginFeedBack(FeedbackBean feedbackBean) {
        // The whole stored list is read, prepended to and written back. A null result starts a new
        // list.
        List<FeedbackBean> unloginFeedBackList = (List<FeedbackBean>) DataUtils.deserializationWithSP(PingApplication.getInstance(), FB_UNLOGIN);
        if (unloginFeedBackList == null) {
            unloginFeedBackList = new ArrayList<FeedbackBean>();
        }
        // Inserting at index 0 keeps the list newest first; for example, saving A then B yields
        // [B, A].
        unloginFeedBackList.add(0, feedbackBean);
        DataUtils.serializationWithSP(unloginFeedBackList, FB_UNLOGIN);
    }

    /**
     * 获取未登陆反馈内容
     */
    public List<FeedbackBean> geteUnloginFeedBackList() {
        // Never returns null: a null stored list becomes an empty list, which is not written back.
        List<FeedbackBean> unloginFeedBackList = (List<FeedbackBean>) DataUtils.deserializationWithSP(PingApplication.getInstance(), FB_UNLOGIN);
        if (unloginFeedBackList == null) {
            unloginFeedBackList = new ArrayList<FeedbackBean>();
        }
        return unloginFeedBackList;
    }
}
