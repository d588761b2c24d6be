/*
 * Wraps common post actions as one-line static calls: commenting, reporting, liking, adding to
 * favourites and a generic post. Each builds a parameter map and sends it through HttpHandler's
 * post. Two private doHttpRequestPost overloads turn the server's numeric status into listener
 * calls, where 2000 means success and other codes or transport errors become a failure message.
 * HttpHandler.initInstance must already have run, because getInstance is used without a check.
 */
package com.tornevik.portal.net;

import android.text.TextUtils;

import com.daldenix.okhttp.callback.StatusCallBack;
import com.daldenix.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HttpSimpleHandler {
    private static final String NET_ERROR_MSG = "网络出现问题!";

    public static void submitComment(String postId, String postType, String commentId, String content,
                                     final OnResponseListener listener) {

        Map<String, String> map = new HashMap<>();
        map.put("object_id", postId);
        map.put("object_type", postType);
        // comment_id is added only when non-empty, so a top-level comment leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(commentId)) {
            map.put("comment_id", commentId);
        }
        map.put("comment", content);
        doHttpRequestPost("https://api.newsapp.example/article/comment", map, "发表评论", listener);
    }



    //举报帖子
    public static void report(String userId, String postId, String postType, String commentId, String reason,
                              final OnResponseListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("be_reported_user_id", userId);
        map.put("be_reported_post_id", postId);
        map.put("be_reported_post_type", postType);
        // commentId goes in even when it is null; HttpHandler's signing step then stores a null
        // value as an empty string.
        map.put("be_reported_comment_id", commentId);
        map.put("reason", reason);
        doHttpRequestPost("https://api.newsapp.example/report", map, "举报", listener);
    }

    public static void setPostLike(int isOk, String postId, String commentId, String postType,
                                   final OnResponseListener listener) {

        Map<String, String> map = new HashMap<>();
        // isOk is sent as decimal text, so 1 becomes "1".
        map.put("is_ok", isOk + "");
        map.put("post_id", postId);
        map.put("comment_id", commentId);
        map.put("post_type", postType);
        doHttpRequestPost("https://api.newsapp.example/ok", map, "点赞", listener);
    }

    /**
     * 添加到收藏
     */
    public static void addToFav(int isKeep, String postId, String postType,
                                final OnResponseListener listener) {

        final Map<String, String> map = new HashMap<>();
        map.put("is_keep", isKeep + "");
        map.put("post_id", postId);
        map.put("post_type", postType);
        doHttpRequestPost("https://api.newsapp.example/keep", map, "收藏", listener);
    }

    /**
     * action is not sent to the server; it is only handed back in onSuccess, which lets one
     * listener tell several requests apart.
     */
    public static void simplePost(String url, Map<String, String> map, final int action, final SimpleRequestListner listener) {

        doHttpRequestPost(url, map, "简单请求", action, listener);
    }


    public interface OnResponseListener {
        void onSuccess();

        void onFailure(String msg);
    }

    public interface SimpleRequestListner {
        void onSuccess(int action);

        void onFailure(String msg);
    }

    /**
     * map and listener must be non-null: the map is logged with toString before sending, and both
     * outcomes call the listener without a check.
     */
    private static void doHttpRequestPost(String url, Map<String, String> map, final String description, final OnResponseListener listener) {
        Logger.i(1, "map", map.toString());
        HttpHandler.getInstance().post(url, map, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.i(2, description + "失败:" + e.toString());
                Logger.e(1, description + "失败:" + e.toString());
                // The message joins NET_ERROR_MSG with the description, so a failed report gives
                // "网络出现问题!举报失败".
                listener.onFailure(NET_ERROR_MSG + description + "失败");
            }

            @Override
            public void onResponse(Integer response, int id) {
                Logger.i(2, "评论 response = " + response);
                // 2000 calls onSuccess. 4403 calls onFailure with a note that the comment posted
                // and will show after review, and 4404 asks the user to bind a phone number first.
                // Any other status, such as 5000, gives description + "失败". These texts apply to
                // every action using this overload, not only comments.
                if (response == 2000) {//成功
                    listener.onSuccess();
                } else if (response == 4403) {
                    listener.onFailure("评论成功,审核后将会显示");
                } else if (response == 4404) {
                    listener.onFailure("发布评论需要先绑定手机号");
                } else {
                    listener.onFailure(description + "失败");
                }
            }
        });
    }


    /**
     * Same flow as the overload above, but only 2000 counts; every other status, including 4403
     * and 4404, gives the generic failure text.
     */
    private static void doHttpRequestPost(String url, Map<String, String> map, final String description, final int action,
                                          final SimpleRequestListner listener) {
        Logger.i(1, "map", map.toString());
        HttpHandler.getInstance().post(url, map, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.i(2, description + "失败:" + e.toString());
                listener.onFailure(NET_ERROR_MSG + description + "失败");
            }

            @Override
            public void onResponse(Integer response, int id) {
                Logger.i(2, "response = " + response + ",action = " + action);
                if (response == 2000) {//成功
                    listener.onSuccess(action);
                } else {
                    Logger.i(2, description + "失败:" + response);
                    listener.onFailure(description + "失败");
                }
            }
        });
    }


}
