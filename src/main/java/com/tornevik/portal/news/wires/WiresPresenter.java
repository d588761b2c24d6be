/*
 * Fetches one batch of wire posts for a date range over HTTP and delivers them to a
 * WiresViewCallListener as PostBean objects. Call addWiresTaskListener first, because the request
 * callbacks report through the listener it stores. The JSON response is read in three levels: the
 * "wires" array, its first object, and the array under that object's first key. Each of the three
 * failure paths reports through the listener's onDataFail, each with its own code and the
 * exception text.
 */
package com.tornevik.portal.news.wires;

import android.content.Context;
import android.text.TextUtils;

import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WiresPresenter {

    private Context mContext;
    private WiresViewCallListener mWiresViewCallListener;

    /**
     * Stores the context and listener and returns this, so it can be chained straight into
     * onWiresData.
     */
    WiresPresenter addWiresTaskListener(Context context,
                                        WiresViewCallListener wiresViewCallListener) {
        this.mContext = context;
        this.mWiresViewCallListener = wiresViewCallListener;
        return this;
    }

    /**
     * The date bounds are always sent. last_post_id is sent only when it is non-empty, so passing
     * null or "" asks for the batch with no post id, e.g. ("a", "b", null) sends only day_start
     * and day_end.
     */
    void onWiresData(String day_start, String day_end, String last_post_id) {
        Map<String, String> map = new HashMap<>();
        map.put("day_start", day_start);
        map.put("day_end", day_end);
        if (!TextUtils.isEmpty(last_post_id)) {
            map.put("last_post_id", last_post_id);
        }
        HttpHandler.getInstance().get("https://api.portal-news.example/wire_list", map, new ResponseCallback() {
            @Override
            protected void onDataFail(Exception e, int id) {
                super.onDataFail(e, id);
                // A data failure reported by the HTTP layer reaches the listener as code 10010.
                mWiresViewCallListener.onDataFail(10010, e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A call-level error reaches the listener as code 10086.
                mWiresViewCallListener.onDataFail(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // 第一级
                    JSONObject jsonObject = new JSONObject(response);
                    // 获取第二级
                    JSONObject wiresOBj = jsonObject.getJSONArray("wires").getJSONObject(0);
                    // Only the first key the iterator yields is read, and any other day keys in
                    // the same object are ignored.
                    Iterator<String> it = wiresOBj.keys();
                    String dayFrom;
                    List<PostBean> postBeanList = new ArrayList<>();
                    // If the first "wires" object has no keys, the loop is skipped and an empty
                    // list is delivered.
                    if (it.hasNext()) {
                        // 第三级
                        dayFrom = it.next();
                        JSONArray wiresListArray = wiresOBj.getJSONArray(dayFrom);
                        for (int i = 0; i < wiresListArray.length(); i++) {
                            // optJSONObject gives null for entries that are not objects, so such
                            // entries are skipped instead of failing the whole parse.
                            JSONObject postsArray = wiresListArray.optJSONObject(i);
                            if (postsArray != null) {
                                PostBean postBeanObj = new PostBean(postsArray);
                                postBeanList.add(postBeanObj);
                            }
                        }
                    }
                    mWiresViewCallListener.onWiresDataAnalytical(postBeanList);
                } catch (Exception e) {
                    e.printStackTrace();
                    mWiresViewCallListener.onDataFail(10000, e.toString());
                }
            }
        });
    }
}
