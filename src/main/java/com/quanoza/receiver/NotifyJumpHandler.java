/*
 * Turns a push payload into an activity launch. go copies object_id, subsidiary_type and, for the
 * web category only, web_url into a Bundle together with the main type. checkBundleForGotoDetails
 * then reads that Bundle back and opens the feed detail, live detail, live album or web screen. A
 * main type outside these four constants opens nothing.
 */
package com.quanoza.receiver;

import android.content.Context;
import android.os.Bundle;

import com.daldenix.utils.Logger;
import com.quanoza.activity.WebViewActivity;
import com.quanoza.home.HomeDetailActivity;
import com.tornevik.portal.live.LiveAlbumDetailsActivity;
import com.tornevik.portal.live.PwLiveDetailsActivity;

import org.json.JSONObject;

public class NotifyJumpHandler {

    //Feed大类
    public static final int TYPE_MAIN_POST = 100;

    //直播或专辑大类
    public static final int TYPE_MAIN_LIVE = 800;
    public static final int TYPE_MAIN_LIVE_ALBUM = 810;

    //打开web URL大类
    public static final int TYPE_MAIN_WEB = 700;


    public static void go(Context context, JSONObject inMsg, int jumpType) {

        // Missing fields become "" and 0 through optString and optInt, so the bundle always holds
        // an id and a type key.
        String value_id = inMsg.optString("object_id");
        int subtype = inMsg.optInt("subsidiary_type");

        Bundle bundle = new Bundle();
        bundle.putInt("type", subtype);
        bundle.putString("id", value_id);
        // Only the web category gets a url key. For other types, getString returns null for it
        // below, which no other case reads.
        if (jumpType == TYPE_MAIN_WEB) {
            String url = inMsg.optString("web_url");
            bundle.putString("url", url);
        }
        bundle.putInt("main_type", jumpType);

        checkBundleForGotoDetails(context, bundle);
    }

    /**
     * 包含主ID 辅助ID 以及主类型的bundle 检查跳转
     */
    public static void checkBundleForGotoDetails(Context context, Bundle bundle) {

        // Callers other than go may build this bundle with the same keys. An absent int key reads
        // as 0, which matches no case.
        int mainType = bundle.getInt("main_type");
        String idStr = bundle.getString("id");
        int subType = bundle.getInt("type");
        String url = bundle.getString("url");

        switch (mainType) {
            case TYPE_MAIN_POST://Feed大类   跳转详情界面
                // The sub type is passed as text, for example subsidiary_type 3 becomes "3", and
                // the last argument is left empty.
                HomeDetailActivity.startActivity2(context, idStr, "" + subType, "");
                Logger.e(2, "跳转" + idStr + "\n" + subType);
                break;

            case TYPE_MAIN_LIVE://直播详情
                PwLiveDetailsActivity.actionStartFromNotify(context, idStr, 0, true);
                break;

            case TYPE_MAIN_LIVE_ALBUM://直播专辑跳转
                LiveAlbumDetailsActivity.actionStartFromNotify(context, idStr, 0);
                break;

            case TYPE_MAIN_WEB://打开web URL大类
                WebViewActivity.actionStartFromNotify(context, url);
                break;

        }
    }
}
