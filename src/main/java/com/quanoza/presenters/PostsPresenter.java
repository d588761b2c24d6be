/*
 * Loads the feed in two steps and then pages it. getAnalyticalData fetches the main page and
 * passes the raw text to the callback's onDataGet. The caller then feeds that text to
 * parsAnalyticalData, which splits it into lists and delivers them through onDataAnalytical. Both
 * parsing paths record the id of the last post in mLastId, and getMoreArticleData sends it as its
 * cursor, so a load-more continues after the last page read. addPostsTaskListener must be called
 * first, since every outcome, success or failure, is reported through mCallback.
 */
package com.quanoza.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.quanoza.ViewListener.PostsViewCallback;
import com.tornevik.portal.data.ActivityBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The article feed's data. getAnalyticalData fetches the main page, whose data object holds:
 * "bang" (top posts), "big_news" (one post list per day) with "wire_date" (their day titles),
 * "no_wire_date" and "wire_start_date" (for the wires screen), "banner" (黑镜 / no-ping posts),
 * "posts" and "activity" (activity cards). getMoreArticleData pages the posts after the last one.
 */
public class PostsPresenter {
    private static final String URL_MAIN_PAGE = "https://api.newsapp.example/main_page";
    private static final String URL_POST_LIST = "https://api.newsapp.example/post_list";
    /**
     * Receives every result and error; only addPostsTaskListener sets it.
     */
    private PostsViewCallback mCallback;
    /**
     * Paging cursor: the id of the last post of the latest non-empty page, and null until a page
     * with posts has been parsed.
     */
    private String mLastId;

    public void addPostsTaskListener(Context context, PostsViewCallback callback) {
        mCallback = callback;
    }

    /** Fetches the main page; the raw data goes to onDataGet, which hands it back to parsAnalyticalData. */
    public void getAnalyticalData() {
        HttpHandler.getInstance().get(URL_MAIN_PAGE, null, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // A null or empty body is reported as failure 10010 rather than handed on for
                // parsing.
                if (TextUtils.isEmpty(response)) {
                    mCallback.onDataFail(10010, "数据为空");
                } else {
                    mCallback.onDataGet(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onDataFail(10086, e.toString());
            }
        });
    }

    public void parsAnalyticalData(String data) {
        try {
            JSONObject jb = new JSONObject(data);
            // Example: posts with ids a, b, c set mLastId to c, so the next getMoreArticleData
            // asks for the posts after c. An empty or missing list leaves the cursor as it was.
            List<PostBean> posts = parsePosts(jb.optJSONArray("posts"));
            if (!posts.isEmpty()) {
                mLastId = posts.get(posts.size() - 1).getId();
            }
            List<List<PostBean>> bigNews = new ArrayList<>();
            JSONArray days = jb.optJSONArray("big_news");
            // A missing big_news array gives an empty outer list. Each element becomes one inner
            // list, in order, and an element that is not an array gives an empty inner list.
            for (int i = 0; days != null && i < days.length(); i++) {
                bigNews.add(parsePosts(days.optJSONArray(i)));
            }
            List<ActivityBean> activities = new ArrayList<>();
            JSONArray cards = jb.optJSONArray("activity");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                // Unlike the post lists, getJSONObject throws when a card is not an object. One
                // bad card therefore fails the whole parse with 10000, and nothing is delivered.
                activities.add(new ActivityBean(cards.getJSONObject(i)));
            }
            mCallback.onDataAnalytical(parsePosts(jb.optJSONArray("bang")), bigNews,
                    parsePosts(jb.optJSONArray("banner")), posts, parseStrings(jb.optJSONArray("no_wire_date")),
                    parseStrings(jb.optJSONArray("wire_date")), jb.optString("wire_start_date"), activities);
        } catch (JSONException e) {
            mCallback.onDataFail(10000, e.toString());
        }
    }

    /** The posts after the last one shown; an empty page when there are no more. */
    public void getMoreArticleData() {
        Map<String, String> params = new HashMap<>();
        // Without a cursor, the request goes out with no parameters.
        if (!TextUtils.isEmpty(mLastId)) {
            params.put("last_post_id", mLastId);
        }
        HttpHandler.getInstance().get(URL_POST_LIST, params, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only a null body is a failure here. An empty body parses as an empty list, which
                // onPostLoadMore receives as the end of the feed.
                if (response == null) {
                    mCallback.onDataFail(10010, "数据为空");
                    return;
                }
                try {
                    List<PostBean> posts = parsePosts(TextUtils.isEmpty(response) ? null : new JSONArray(response));
                    // An empty page keeps the old cursor, so a later load-more asks for the same
                    // range again.
                    if (!posts.isEmpty()) {
                        mLastId = posts.get(posts.size() - 1).getId();
                    }
                    mCallback.onPostLoadMore(posts);
                } catch (JSONException e) {
                    mCallback.onDataFail(10000, e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onDataFail(10086, e.toString());
            }
        });
    }

    /**
     * A null array gives an empty list; elements that are not objects reach PostBean as null.
     */
    private static List<PostBean> parsePosts(JSONArray ja) {
        List<PostBean> list = new ArrayList<>();
        for (int i = 0; ja != null && i < ja.length(); i++) {
            list.add(new PostBean(ja.optJSONObject(i)));
        }
        return list;
    }

    /**
     * A null array gives an empty list.
     */
    private static ArrayList<String> parseStrings(JSONArray ja) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; ja != null && i < ja.length(); i++) {
            list.add(ja.optString(i));
        }
        return list;
    }
}
