package com.tornevik.portal.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity card of the article feed: its title, its images and the page listing it.
 */
public class ActivityBean {

    public String mTitle;
    public List<String> mUrls = new ArrayList<>();
    public String mListUrl;

    public ActivityBean(JSONObject json) {
        mTitle = json.optString("title");
        mListUrl = json.optString("list_url");
        JSONArray urls = json.optJSONArray("urls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                mUrls.add(urls.optString(i));
            }
        }
    }
}
