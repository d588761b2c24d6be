/*
 * Loads one page of the user's comments over HTTP and reports the result through
 * MyCommentCallBack. onCommentData adds last_id as a paging cursor when present, parses the body
 * with Gson and passes a non-empty list to onDataCallBack. Network errors, empty pages and parse
 * failures go to onDataFail with codes 10086, 40001 and 10000. Instances come only from create().
 */
package com.quanoza.activity;

import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.google.gson.Gson;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.IResponseCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MyCommentPresenter {

    private MyCommentCallBack mBackBack;


    public static MyCommentPresenter create(MyCommentCallBack noPingViewCallback) {
        return new MyCommentPresenter(noPingViewCallback);
    }

    private MyCommentPresenter(MyCommentCallBack noPingViewCallback) {
        mBackBack = noPingViewCallback;
    }


    public void onCommentData(String last_id) {
        Map<String, String> map = new HashMap<>();
        // A null or empty last_id sends no cursor, which asks for the first page.
        if (!TextUtils.isEmpty(last_id)) {
            map.put("last_id", last_id);
        }
        HttpHandler.getInstance().get("https://api.news.example/user/comment_list", map, new IResponseCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(2, e != null ? "" + e.getMessage() : "" + id);
                mBackBack.onDataFail(10086, e != null ? e.toString() : "" + id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson goson = new Gson();
                    MyCommentBean beans = goson.fromJson(response, MyCommentBean.class);
                    // An empty page is reported as failure 40001 rather than as an empty list.
                    if (beans.mData != null && beans.mData.size() > 0) {
                        mBackBack.onDataCallBack(beans.mData);
                    } else {
                        mBackBack.onDataFail(40001, "没有数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mBackBack.onDataFail(10000, "解析出错");
                }


            }
        });
    }
}
