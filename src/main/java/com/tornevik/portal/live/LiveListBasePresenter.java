/*
 * Base presenter for paged live lists that share the live_list endpoint; subclasses supply the
 * request arguments and a tab resource id. Each response's "list" array becomes LiveAlbumBean
 * objects, and getLastId reports the id of the last one.
 */
package com.tornevik.portal.live;

import android.content.Context;

import com.tornevik.portal.BasePresenter;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.utils.JsonArrayAutoParser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class LiveListBasePresenter extends BasePresenter<LiveAlbumBean> implements Serializable {
    /*
    * presenter模板类
    *
    * */
    protected Context mContext;

    LiveListBasePresenter(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "https://api.service.example/live/live_list";
    }


    @Override
    protected abstract void initRequestArgs(Map map);


    @Override
    protected List<LiveAlbumBean> resArrayHandle(String response, int id) {
        // Stays null when the body is not valid JSON, so a null return marks a response that could
        // not be parsed.
        List<LiveAlbumBean> liveBeanList = null;
        try {
            JSONObject book = new JSONObject(response);
            JSONArray array = book.optJSONArray("list");
            liveBeanList = JsonArrayAutoParser.parasToObjects(array, LiveAlbumBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveBeanList;
    }


    @Override
    protected int getLastId(List<LiveAlbumBean> resArray) {
        // Needs a non-empty list, since an empty one throws IndexOutOfBoundsException. For ids 7,
        // 12, 19 it returns 19.
        return resArray.get(resArray.size() - 1).mId;
    }

    /**
     * Subclass-specific resource id for the tab this list belongs to.
     */
    public abstract int getTabResId();


}
