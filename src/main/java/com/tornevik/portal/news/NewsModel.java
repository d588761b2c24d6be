/*
 * Fetches the home-page feed and turns the JSON reply into a NewsBean for the caller's
 * BaseDataCallback. The request runs asynchronously through HttpHandler and is parsed inside the
 * string callback. The callback reports success code 100 with the bean, 101 on a transport error,
 * or 102 when the JSON is missing an expected key or has the wrong type. Each section of the
 * reply's data object fills one list of the bean, and the wire section is split into parallel
 * lists of date labels and per-date post lists.
 */
package com.tornevik.portal.news;

import com.daldenix.okhttp.callback.StringCallback;
import com.daldenix.utils.Logger;
import com.tornevik.portal.data.NewsBean;
import com.tornevik.portal.data.NewsNetData;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.tools.BaseDataCallback;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.utils.StreamlineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel {

    // 请求首页数据并解析为 NewsBean
    public void loadNewsData(Map<String, String> params, final BaseDataCallback dataCallback) {
        // The URL is the fixed host plus the main-page path, and params are handed to
        // HttpHandler's get unchanged.
        HttpHandler.getInstance().get("https://api.portal.example" + NewsNetData.URI_MAIN_PAGE, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.i(2,"首页列表请求错误信息 = " + e.toString());
                // Transport failures reach the caller as code 101, carrying the exception text.
                dataCallback.onDataError(101,"首页列表请求错误信息 = " + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // All six lists are created up front, so every list is non-null on success
                    // even when its section is empty. The bean leaves this method only after the
                    // whole parse succeeds.
                    NewsBean newsBean = new NewsBean();
                    newsBean.mBang = new ArrayList<>();
                    newsBean.mBigNews = new ArrayList<>();
                    newsBean.mHeiJingNoPings = new ArrayList<>();
                    newsBean.mPosts = new ArrayList<>();
                    newsBean.mNoWireDate = new ArrayList<>();
                    newsBean.mWireDate = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject and getJSONArray throw JSONException when a key is missing or
                    // has the wrong type, so any absent section aborts the whole parse with code
                    // 102. The opt calls further down tolerate gaps instead.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray bannerTop = data.getJSONArray("banner_top");
                    for (int i = 0; i < bannerTop.length(); i++){
                        PostBean bean = new PostBean(bannerTop.getJSONObject(i));
                        newsBean.mBang.add(bean);
                        Logger.i(2,"mBang = " + newsBean.mBang);
                    }

                    JSONObject wire = data.getJSONObject("wire");
                    JSONArray wires = wire.getJSONArray("wires");
                    Logger.i(2,"wires = " + wires.length());
                    // Every wire entry is read.
                    for(int i = 0; i < wires.length(); i++) {
                        // Each element is an object whose keys are date strings mapping to arrays
                        // of posts. One object may carry several dates, and each date yields one
                        // label and one post list.
                        JSONObject wiresObject = wires.getJSONObject(i);
                        //获取所有的key
                        Iterator<String> iterator = wiresObject.keys();
                        while (iterator.hasNext()){
                            String date = iterator.next();
                            // The label is added here and the list for the same key is added after
                            // the inner loop, which keeps mWireDate and mBigNews index-aligned:
                            // mWireDate.get(k) labels mBigNews.get(k).
                            newsBean.mWireDate.add(StreamlineUtils.formatBigNewsListTime(date.trim()).toString());
                            JSONArray dateArray = wiresObject.getJSONArray(date);
                            List<PostBean> dateBeans = new ArrayList<>();
                            for(int j = 0; j < dateArray.length(); j++){
                                // optJSONObject returns null for entries that are not objects;
                                // those entries are skipped rather than failing the parse, so a
                                // date holding only such entries still gets an empty list.
                                JSONObject dateObiect = dateArray.optJSONObject(j);
                                if(null!=dateObiect){
                                    PostBean bean = new PostBean(dateObiect);
                                    dateBeans.add(bean);
                                    // Sorting after each insertion leaves the list in PostBean's
                                    // natural (Comparable) order, the same result one sort after
                                    // the loop would give.
                                    Collections.sort(dateBeans);
                                }
                            }
                            newsBean.mBigNews.add(dateBeans);
                        }
                    }

                    // no_wire_date is read from the wire object, not from data.
                    JSONArray noWireDate = wire.getJSONArray("no_wire_date");
                    Logger.i(2,"noWireDate = " + noWireDate);
                    for(int i = 0; i < noWireDate.length(); i++){
                        newsBean.mNoWireDate.add((String)noWireDate.opt(i));
                    }
                    //必须加最后一条数据
                    newsBean.mNoWireDate.add(wire.optString("wire_start_date"));


                    // The banner array fills mHeiJingNoPings, while banner_top above filled mBang.
                    JSONArray heiNO = data.getJSONArray("banner");
                    for (int i = 0; i < heiNO.length(); i++){
                        PostBean bean = new PostBean(heiNO.getJSONObject(i));
                        newsBean.mHeiJingNoPings.add(bean);
                    }
                    JSONArray posts = data.getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++){
                        PostBean bean = new PostBean(posts.getJSONObject(i));
                        newsBean.mPosts.add(bean);
                    }
                    // Type 100 is the code NewsPresenter checks for before casting args[0] to
                    // NewsBean.
                    dataCallback.onDataSuccess(100,newsBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.i(2,"解析的时候 = " + e.toString());
                    // Parse failures use code 102, which keeps them apart from the transport
                    // errors reported as 101.
                    dataCallback.onDataError(102,e.toString());
                }
            }
        });
    }

}
