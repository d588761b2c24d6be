/*
 * Pages through an author's post list over HTTP and hands parsed PostBean lists to a
 * NpHjWlViewCallback. refreshPost clears the cursor and stores the order, and loadMorePost reuses
 * that order. Both go through loadPost, which builds the query from non-empty arguments and sends
 * it with HttpHandler. Each successful non-empty page stores its last post's id as the cursor for
 * the next request. The callback must be set through addNoPingTaskListener before any load,
 * because every response path calls it without a null check.
 */
package com.tornevik.portal.news;

import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NpHjWlPresenter {
    /**
     * Guards against overlapping requests. While one is in flight, further load-more calls are
     * dropped silently rather than queued; a refresh replaces the request in flight.
     */
    private boolean isLoading;
    /**
     * Cursor holding the id of the last post in the latest non-empty page; it is null after a
     * refresh, so the first page carries no last_post_id.
     */
    private String mLastID;
    private String mOrder;
    /**
     * Incremented for every request actually sent. Each callback compares its captured value with
     * this one and returns early if a newer request has started, so only the latest request clears
     * isLoading or reaches the view.
     */
    private int mRequestId;
    private NpHjWlViewCallback mViewCallback;

    /**
     * Returns this so the call can be chained after construction.
     */
    public NpHjWlPresenter addNoPingTaskListener(NpHjWlViewCallback callback){
        this.mViewCallback = callback;
        return this;
    }

    public void refreshPost(String type, String isNeedReadTime, String userId, String order){
        // Cleared before loadPost so a refresh asks for the first page even while a load-more is
        // in flight; that older response is then ignored by the request id check.
        mLastID = null;
        mOrder = order;
        loadPost(type, isNeedReadTime, userId, order, false);
    }

    /**
     * Sends the order given at the last refresh, so later pages follow the same ordering.
     */
    public void loadMorePost(String type, String isNeedReadTime, String userId){
        loadPost(type, isNeedReadTime, userId, mOrder, true);
    }

    private void loadPost(String type, String isNeedReadTime, String userId, String order, final boolean isLoadMore){
        // A refresh always passes; a load-more passes only while nothing is loading. Example: with
        // a load-more in flight as request 3, a second load-more is dropped, but a refresh goes
        // out as request 4.
        if(!isLoading || !isLoadMore){
            isLoading = true;
            final int requestId = ++mRequestId;
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(type)) {
                map.put("type", type);
            }
            if (!TextUtils.isEmpty(userId)) {
                map.put("user_id", userId);
            }
            if(!TextUtils.isEmpty(mLastID)){
                map.put("last_post_id",mLastID);
            }
            if (!TextUtils.isEmpty(order)) {
                map.put("order", order);
            }
            // Unlike the other parameters, this one is put even when empty.
            map.put("is_need_read_time", isNeedReadTime);
            HttpHandler handler = HttpHandler
                    .getInstance();
            handler.get("https://api.news-portal.example/user/author_article_list",
                    map,
                    new ResponseCallback() {
                        @Override
                        protected void onDataFail(Exception e, int code) {
                            super.onDataFail(e, code);
                            // Stale callbacks return before touching isLoading, so a superseded
                            // request cannot clear the flag that belongs to the newer one.
                            if (requestId != mRequestId) {
                                return;
                            }
                            isLoading = false;
                            // The view receives 10010 here, 10086 from onError below and 10000
                            // from an exception in onResponse.
                            mViewCallback.onDataFail(10010,e.toString());
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            if (requestId != mRequestId) {
                                return;
                            }
                            isLoading = false;
                            mViewCallback.onDataFail(10086,e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (requestId != mRequestId) {
                                return;
                            }
                            isLoading = false;
                            Logger.e(2,response);
                            try {
                                JSONArray array = new JSONArray(response);
                                List<PostBean> results = new JsonArrayParser<PostBean>(array).parasToObjects(new JsonArrayParser.JsonObjectParseIt<PostBean>() {
                                    @Override
                                    public PostBean parasJsonObject(JSONObject jb) {
                                        return new PostBean(jb);
                                    }
                                });
                                // An empty page leaves the cursor unchanged, so the next load-more
                                // sends the same last_post_id again.
                                if (results.size() > 0) {
                                    mLastID = results.get(results.size() - 1).getId();
                                }
                                // isLoadMore is the flag captured when this request was built, so
                                // it picks the callback matching the call that started it.
                                if (isLoadMore) {
                                    mViewCallback.onDataLoadMore(results);
                                } else {
                                    mViewCallback.onDataAnalytical(results);
                                }
                            } catch (Exception e) {
                                // Reached for failures in JSON parsing or the PostBean
                                // constructor, and also for anything the view callbacks above
                                // throw; isLoading is already false by then.
                                e.printStackTrace();
                                mViewCallback.onDataFail(10000,e.toString());
                            }
                        }
                    });
        }
    }

}
