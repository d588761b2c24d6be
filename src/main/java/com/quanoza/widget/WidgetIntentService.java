/*
 * Fetches post lists over HTTP and caches each post's JSON text in the "widget" shared
 * preferences, keyed by post id. When a response arrives, it broadcasts com.pw.widget.UPDATE so
 * the widget provider redraws from that cache. The command extra selects either a load of today's
 * posts or a load of type-4 posts only. Each load first prunes the entries it considers stale,
 * then adds only ids not already stored.
 */
package com.quanoza.widget;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetIntentService extends IntentService {
    public static final String SP_WIDGET_NAME = "widget";
    /**
     * Key of the int extra; when it is missing, COMMAND_LOAD_POST is used.
     */
    static final String COMMAND = "command";
    private static final int COMMAND_LOAD_POST = 0;
    static final int COMMAND_LOAD_NO_PING = 1;

    /**
     * Assigned at the start of each onHandleIntent before either loader runs; the response
     * callbacks read it afterwards.
     */
    private SharedPreferences mSp;

    public WidgetIntentService() {
        super("WidgetIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        mSp = getSharedPreferences(SP_WIDGET_NAME, Context.MODE_PRIVATE);
        if (intent != null) {
            // A command value that matches neither case does nothing.
            int command = intent.getIntExtra(COMMAND, COMMAND_LOAD_POST);
            switch (command){
                case COMMAND_LOAD_POST:
                    loadPostData();
                    break;
                case COMMAND_LOAD_NO_PING:
                    loadNoPingData();
                    break;
            }
        }

    }

    private void loadPostData() {
        final Map<String, String> params = new HashMap<>();
        // Start of today in UTC, converted from milliseconds to seconds for the request.
        params.put("day_start", String.valueOf(DateUtils.getTodayStartUTCTime() / 1000L));
        HttpHandler.getInstance().get("https://api.news-portal.example/post_list", params, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    // Stale type-2 and type-3 posts are removed before merging, and only when a
                    // response arrived.
                    clearOldData();
                    try {
                        SharedPreferences.Editor editor = mSp.edit();
                        JSONArray todayPosts = new JSONArray(response);

                        for (int i = 0; i < todayPosts.length(); i++) {
                            JSONObject post = todayPosts.optJSONObject(i);
                            PostBean postBean = new PostBean(post);
                            String postPre = mSp.getString(postBean.getId(), null);
                            // An id already stored keeps its old JSON, so a cached post is not
                            // refreshed. Ids removed by clearOldData read as null here because
                            // apply updates the in-memory values at once.
                            if (postPre == null) {
                                editor.putString(postBean.getId(), post.toString());
                            }
                        }
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even when parsing failed, so the widget still redraws from whatever is
                    // cached.
                    Intent update = new Intent("com.pw.widget.UPDATE");
                    sendBroadcast(update);
                }
            }
        });
    }

    private void loadNoPingData() {
        final Map<String, String> params = new HashMap<>();
        // Requests only type-4 posts, in lite form.
        params.put("type", String.valueOf(4));
        params.put("is_lite", String.valueOf(1));
        HttpHandler.getInstance().get("https://api.news-portal.example/post_list", params, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    try {
                        SharedPreferences.Editor editor = mSp.edit();
                        JSONArray todayPosts = new JSONArray(response);

                        // Old type-4 entries are dropped only when the new list is non-empty, so
                        // an empty reply keeps the last cached set.
                        if(todayPosts.length() > 0){
                            clearOldNoPingData();
                        }
                        for (int i = 0; i < todayPosts.length(); i++) {
                            JSONObject post = todayPosts.optJSONObject(i);
                            PostBean postBean = new PostBean(post);
                            // After clearOldNoPingData, type-4 ids read as null and are written
                            // again. Ids of other types that are still stored are skipped.
                            String postPre = mSp.getString(postBean.getId(), null);
                            if (postPre == null) {
                                editor.putString(postBean.getId(), post.toString());
                            }
                        }
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent update = new Intent("com.pw.widget.UPDATE");
                    sendBroadcast(update);
                }
            }
        });
    }

    private void clearOldData() {
        // This is compared in milliseconds against the post time, which is stored as seconds; a
        // time of 100 becomes 100000 ms.
        long todayStart = DateUtils.getTodayStartTime();
        Map<String, ?> allData = mSp.getAll();
        List<String> oldPostsId = new ArrayList<>();
        for (String key : allData.keySet()) {
            String value = (String) allData.get(key);
            try {
                PostBean postBean = new PostBean(new JSONObject(value));
                // Only types 2 and 3 expire by day. Type 4 is cleared by clearOldNoPingData, and
                // other types are kept.
                if (postBean.getType() != 2 && postBean.getType() != 3){
                    continue;
                }
                if (Long.parseLong(postBean.getTime()) * 1000 < todayStart) {
                    oldPostsId.add(postBean.getId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Ids are collected first and then removed through a single editor applied once.
        SharedPreferences.Editor editor = mSp.edit();
        for (String id : oldPostsId) {
            editor.remove(id);
        }
        editor.apply();
    }

    private void clearOldNoPingData() {
        // Removes every cached type-4 post regardless of age; entries of other types stay.
        Map<String, ?> allData = mSp.getAll();
        List<String> oldPostsId = new ArrayList<>();
        for (String key : allData.keySet()) {
            String value = (String) allData.get(key);
            try {
                PostBean postBean = new PostBean(new JSONObject(value));
                if(postBean.getType() == 4){
                    oldPostsId.add(postBean.getId());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor editor = mSp.edit();
        for (String id : oldPostsId) {
            editor.remove(id);
        }
        editor.apply();
    }

}
