/*
 * Fetches a page of live videos from the video_list endpoint and hands it to a
 * LiveListViewCallBack with a PartyBean built from the same response. lastId is a paging cursor:
 * each non-empty page sets it to its last item's id and the next getLiveListData sends it as
 * last_id, while refresh clears it first so the request starts over.
 */
package com.tornevik.portal.richmedia.living;

import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.PartyBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListPresenter {

    private String lastId;

    private LiveListViewCallBack mLiveListViewListener;

    public static LiveListPresenter create(LiveListViewCallBack listener){
        return new LiveListPresenter(listener);
    }

    private LiveListPresenter(LiveListViewCallBack listener){
        this.mLiveListViewListener = listener;
    }

    public void refresh(int type,String user_id){
        lastId = null;
        getLiveListData(type, user_id);
    }

    /**
     * Each parameter is optional: type -1, an empty lastId and an empty user_id are each left out
     * of the query.
     */
    public void getLiveListData(int type,String user_id){
        Map<String,String> parameter = new HashMap<>();
        if (type != -1){
            // A type of 103, for example, is sent as the JSON text [103] encoded by
            // StringUtils.urlSafeBase64Encode.
            parameter.put("type", StringUtils.urlSafeBase64Encode(new JSONArray().put(type).toString()));
        }
        if (!TextUtils.isEmpty(lastId)){
            parameter.put("last_id",lastId);
        }
        if (!TextUtils.isEmpty(user_id)){
            parameter.put("user_id",user_id);
        }

        HttpHandler.getInstance().get("https://api.videoportal.example/video/video_list", parameter, new ResponseCallback() {
            @Override
            protected void onDataFail(Exception e, int id) {
                super.onDataFail(e, id);
                mLiveListViewListener.onDataFail(10010, e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mLiveListViewListener.onDataFail(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    List<VideoBean> lists = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    PartyBean party = new PartyBean(jsonObject);
                    // getJSONArray throws when list is absent, so such a response ends in the
                    // catch as code 10000 with no data delivered.
                    JSONArray videoJA = jsonObject.getJSONArray("list");
                    for (int i = 0; i < videoJA.length(); i++) {
                        VideoBean videoBean = new VideoBean(videoJA.optJSONObject(i));
                        lists.add(videoBean);
                    }
                    mLiveListViewListener.onLivingListData(lists, party);

                    // The cursor moves only after the listener has received the page, and an empty
                    // page keeps the old one; if the listener throws, the catch reports 10000 and
                    // the cursor stays put.
                    if (lists != null && lists.size() > 0) {
                        lastId = lists.get(lists.size() - 1).getId();
                    }
                } catch (Exception e) {
                    Logger.i(2, "JSONException e = " + e.toString());
                    e.printStackTrace();
                    mLiveListViewListener.onDataFail(10000,e.toString());
                }
            }
        });
    }
}
