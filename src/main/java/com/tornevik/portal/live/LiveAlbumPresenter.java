/*
 * Fetches live albums page by page over HTTP and hands each parsed page to a LiveAlbumCallback.
 * Paging uses a cursor: after each non-empty response the id of its last album is kept in mLastId
 * and sent as last_id on the next request. onRefreshData clears the cursor so the next fetch
 * starts from the first page. Albums are read from the response's JSON "list" array. Parse
 * failures report code 10010 and transport errors report 10086.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.text.TextUtils;

import com.tornevik.portal.data.LiveAlbumBean;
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

public class LiveAlbumPresenter {
    private LiveAlbumCallback mLiveAlbumCallback;
    private Context mContext;

    private String mLastId;
    public LiveAlbumPresenter(LiveAlbumCallback liveAlbumCallback){
        mLiveAlbumCallback = liveAlbumCallback;
    }

    public LiveAlbumPresenter(Context context,LiveAlbumCallback liveAlbumCallback){
        mContext = context;
        mLiveAlbumCallback = liveAlbumCallback;
    }


    public void onRefreshData(){
        mLastId = null;
        getAlbumData(false);
    }

    public void getAlbumData(final boolean loadMore){
        Map<String ,String> map = new HashMap<>();

        // An empty or null cursor sends no last_id, so a load-more before any data has arrived
        // fetches the first page.
        if (!TextUtils.isEmpty(mLastId)){
            map.put("last_id",mLastId);
        }

        HttpHandler.getInstance().get("https://api.newsportal.example/live/album_list",map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.optJSONArray("list");
                    List<LiveAlbumBean> topicBeens = JsonArrayAutoParser.parasToObjects(jsonArray,LiveAlbumBean.class);
                    if (loadMore) {
                        mLiveAlbumCallback.onLoadMore(topicBeens);
                    } else {
                        mLiveAlbumCallback.onDataGet(topicBeens);
                    }
                    // The cursor moves only after the callback has run. An empty page leaves it
                    // unchanged, so the next load-more repeats the same request. For example, ids
                    // 41, 42, 57 set it to "57".
                    if (topicBeens.size()>0){
                        mLastId = topicBeens.get(topicBeens.size()-1).mId +"";
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the callback itself are also caught here and reported
                    // as 10010.
                    e.printStackTrace();
                    mLiveAlbumCallback.onDataFail(10010,e.toString());
                }
            }
            @Override
            protected void onDataFail(Exception e, int msgCode) {
                super.onDataFail(e, msgCode);
                mLiveAlbumCallback.onDataFail(10010,e.toString());
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mLiveAlbumCallback.onDataFail(10086,e.toString());
            }
        });
    }

}
