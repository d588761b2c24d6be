/*
 * Loads the messages of one feedback topic page by page and posts replies to it, reporting through
 * a FeedBackDetailsCallBack. mLastId is the paging cursor: onRefreshData clears it so the next
 * request fetches the first page. Each successful page stores the id of its last message, so a
 * later getFeedBackDetails call continues after it. Server-side and network failures of both
 * requests reach the callback's onDataFail with a code and a message.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayAutoParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDetailsPresenter {

    private FeedBackDetailsCallBack mFeedBackDetailsCallBack;
    /**
     * Null or empty means no page has arrived since the last refresh.
     */
    private String mLastId;
    private Context mContext;

    public FeedBackDetailsPresenter(Context context, FeedBackDetailsCallBack callBack) {
        this.mContext = context;
        this.mFeedBackDetailsCallBack = callBack;
    }

    public FeedBackDetailsPresenter(FeedBackDetailsCallBack callBack) {
        this.mFeedBackDetailsCallBack = callBack;
    }

    /**
     * Clearing the cursor first makes the request below a first-page load, which is answered
     * through onFBDetailsDataGot.
     */
    public void onRefreshData(String topicID) {
        mLastId = null;
        getFeedBackDetails(topicID);
    }

    public void getFeedBackDetails(final String topicID) {
        Map<String, String> map = new HashMap<>();
        // Pages hold up to 30 messages; last_id is sent only once a page has arrived, so the first
        // request has none.
        map.put("limit", "30");
        if (!TextUtils.isEmpty(mLastId)) {
            map.put("last_id", mLastId);
        }
        map.put("topic_id", topicID);
        final boolean isRefresh = TextUtils.isEmpty(mLastId);
        HttpHandler.getInstance().get("https://api.portal.example/feedback/msglist", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2, "反馈详情 = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.optJSONArray("messages");
                    // A missing or empty messages array is reported as a failure: -1 while paging,
                    // 10010 on a first-page load.
                    if (array != null && array.length() > 0) {
                        List<FeedbackBean> beanList = JsonArrayAutoParser.parasToObjects(array, FeedbackBean
                                .class);
                        // Passed on untouched, or 0 if the response has no count.
                        int count = jsonObject.optInt("count");
                        // The first-page or load-more choice follows the cursor as it was when
                        // the request was sent.
                        if (isRefresh) {
                            mFeedBackDetailsCallBack.onFBDetailsDataGot(beanList, count);
                        } else {
                            mFeedBackDetailsCallBack.onFBDetailsLoadMore(beanList, count);
                        }
                        // The cursor advances only after the callback has run; e.g. a page whose
                        // last message has id 812 makes the next call send last_id=812. Exceptions
                        // from parsing, from the callbacks or from this lookup all fall to the
                        // catch and are reported as 10010.
                        mLastId = String.valueOf(beanList.get(beanList.size() - 1).mId);
                    } else {
                        if (!isRefresh) {
                            mFeedBackDetailsCallBack.onDataFail(-1, "没有更多数据");
                        } else {
                            mFeedBackDetailsCallBack.onDataFail(10010, "数据为空");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mFeedBackDetailsCallBack.onDataFail(10010, "数据为空");
                }
            }

            @Override
            protected void onDataFail(Exception e, int dataErrorType) {
                Logger.e(2, "" + e.toString());
                super.onDataFail(e, dataErrorType);
                mFeedBackDetailsCallBack.onDataFail(10010, "数据为空");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(2, "" + e.toString());
                // Network errors use 10086 in both requests, while server-side failures use 10010.
                mFeedBackDetailsCallBack.onDataFail(10086, "网络不通");
            }
        });

    }

    public void inDetailsReply(String topicID, String content, JSONArray attachment) {
        Map<String, String> map = new HashMap<>();
        map.put("topic_id", topicID);
        map.put("content", content);
        // attachment must be non-null; its JSON text is sent as a single form field.
        map.put("attachment", attachment.toString());

        HttpHandler.getInstance().post("https://api.portal.example/feedback/msg", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2, "response = " + response);
                // An empty response produces no callback. A failed post reaches the caller through
                // onDataFail below.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 when message_id is missing or not a number, and that 0 is
                        // still passed to onFBDetailsReply.
                        int messageid = jsonObject.optInt("message_id");
                        mFeedBackDetailsCallBack.onFBDetailsReply(messageid);
                    } catch (JSONException e) {
                        // A body that is not a JSON object is only printed here and reaches no
                        // callback.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            protected void onDataFail(Exception e, int dataErrorType) {
                super.onDataFail(e, dataErrorType);
                Logger.e(2, "onDataFail = " + e.toString());
                mFeedBackDetailsCallBack.onDataFail(10010, "回复失败");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(2, "onError = " + e.toString());
                mFeedBackDetailsCallBack.onDataFail(10086, "网络不通");
            }
        });
    }


}
