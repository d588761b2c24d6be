/*
 * Loads the user's feedback history page by page from the feedlist endpoint and reports each page
 * to a FeedBackHistoryRecordCallBack. The cursor mLastId is the only state kept between calls.
 * onRefreshData clears it, so the next request has no last_id and counts as a first page. Each
 * parsed page sets it to its last item's mId, so a later getHistoryRecordData call asks for the
 * following page. Whether a response is a first page or a load-more is decided when the request is
 * sent, and that choice picks the callback and how an empty page is reported.
 */
package com.tornevik.portal.profile.feedback;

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

public class FeedBackHistoryRecordPresenter {

    /**
     * Receives every outcome and is dereferenced on all response paths, so it must not be null.
     */
    private FeedBackHistoryRecordCallBack mHistoryRecordCallBack;

    public FeedBackHistoryRecordPresenter(FeedBackHistoryRecordCallBack callBack) {
        this.mHistoryRecordCallBack = callBack;
    }

    /**
     * Paging cursor: null or empty means start from the first page, otherwise it holds the mId of
     * the last item delivered.
     */
    private String mLastId;

    /**
     * 刷新
     */
    public void onRefreshData() {
        mLastId = null;
        getHistoryRecordData();
    }

    public void getHistoryRecordData() {

        Map<String, String> map = new HashMap<>();
        // The request carries last_id only when the cursor is set.
        if (!TextUtils.isEmpty(mLastId)) {
            map.put("last_id", mLastId);
        }
        // Captured before the asynchronous call, so the response is handled as the kind of request
        // that was actually sent.
        final boolean isRefresh = TextUtils.isEmpty(mLastId);

        HttpHandler.getInstance().get("https://api.portal-service.example/feedback/feedlist", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {

                Logger.e(2, "反馈历史记录 = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.optJSONArray("topics");
                    // A missing or non-array topics field counts as an empty page.
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }

                    //进入是否为刷新
                    if (isRefresh) {
                        //进入是否为无数据
                        if (jsonArray.length() == 0) {
                            // An empty first page is a failure with code 40004. An empty later
                            // page goes to onDataEmpty instead, and the cursor stays unchanged.
                            mHistoryRecordCallBack.onDataFail(40004, "数据为空");
                            return;
                        }
                    } else {
                        if (jsonArray.length() == 0) {
                            mHistoryRecordCallBack.onDataEmpty();
                            return;
                        }
                    }

                    // Each item in topics becomes a FeedbackBean, whose mId feeds the cursor
                    // below.
                    List<FeedbackBean> topics = JsonArrayAutoParser.parasToObjects(jsonArray, FeedbackBean.class);

                    // optInt yields 0 when count is absent or not a number.
                    int count = jsonObject.optInt("count");
                    //进入是否为刷新
                    if (isRefresh) {
                        mHistoryRecordCallBack.onHistoryRecordData(topics, count);
                    } else {
                        mHistoryRecordCallBack.onHistoryRecordLoadMore(topics, count);
                    }
                    // The cursor is advanced only after the callback. Example: the last item
                    // has mId 57, so the next call sends last_id=57.
                    mLastId = "" + topics.get(topics.size() - 1).mId;

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in parsing or in the callbacks above ends here as code 10086,
                    // including a JSONException for a body that is not JSON.
                    mHistoryRecordCallBack.onDataFail(10086, "数据为空");
                }

            }

            @Override
            protected void onDataFail(Exception e, int code) {
                super.onDataFail(e, code);
                Logger.e(2, "" + e.toString());
                // Transport failures get the same code and message as parse failures, so the
                // callback cannot tell them apart.
                mHistoryRecordCallBack.onDataFail(10086, "数据为空");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(2, "" + e.toString());
                mHistoryRecordCallBack.onDataFail(10086, "数据为空");
            }
        });

    }

}
