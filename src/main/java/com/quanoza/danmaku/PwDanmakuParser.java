/*
 * Builds a danmaku collection for the flame danmaku library from a JSON array of comment objects.
 * parse accepts only a JSONSource and returns an empty collection for any other source. doParse
 * walks the array, and parseJSON turns each object into a white text item timed by its video_time
 * field. An entry that fails to read is skipped, so a bad entry drops only itself.
 */
package com.quanoza.danmaku;

import android.graphics.Color;

import com.daldenix.utils.Logger;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义弹幕解析器
 * 根据json解析
 */

public class PwDanmakuParser extends BaseDanmakuParser {

    protected float mDispScaleX;
    protected float mDispScaleY;

    @Override
    protected IDanmakus parse() {
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            Logger.i(31);
            JSONSource jsonSource = (JSONSource) mDataSource;
            return doParse(jsonSource.data());
        } else {
            Logger.i(30);
            return new Danmakus();
        }
    }

    private Danmakus doParse(JSONArray danmakuListData) {
        Danmakus danmakus = new Danmakus();
        // A missing or empty array yields an empty collection, never null.
        if (danmakuListData == null || danmakuListData.length() == 0) {
            return danmakus;
        }
        for (int i = 0; i < danmakuListData.length(); i++) {
            try {
                JSONObject item = danmakuListData.getJSONObject(i);
                if (item != null) {
                    danmakus = parseJSON(item, danmakus);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return danmakus;
    }

    private Danmakus parseJSON(JSONObject item, Danmakus danmakus) {
        if (danmakus == null)
            danmakus = new Danmakus();
        if (item == null || item.length() == 0)
            return danmakus;
        try {
            // getString accepts video_time sent as a string or a number; a non-numeric value
            // throws NumberFormatException and the entry is dropped.
            long time = Long.parseLong(item.getString("video_time"));
            int type = 1;
            int color = 0xffffffff;
            float textSize = 56f;
            BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(type, mContext);
            if (danmaku == null) return danmakus;
            danmaku.flags = mContext.mGlobalFlagValues;
            danmaku.setTime(time);
            danmaku.textSize = textSize;
            danmaku.textColor = color;
            // Color.BLACK is 0xFF000000, a negative int, and white 0xFFFFFFFF is -1, so the test
            // is false and the shadow is black.
            danmaku.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
            danmaku.text = item.optString("content", "--");
            danmaku.setTimer(mTimer);
            danmakus.addItem(danmaku);
        } catch (JSONException | NumberFormatException ignored) {
        }
        return danmakus;
    }

    @Override
    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        super.setDisplayer(disp);
        // Width and height are divided by 682 and 438, so a 1364 by 876 display gives scales of 2.
        mDispScaleX = mDispWidth / 682f;
        mDispScaleY = mDispHeight / 438f;
        return this;
    }
}
