/*
 * Static helpers that send POST requests for interactions with a post: commenting, reporting,
 * liking and keeping, plus a generic post that carries an action code. Each public method builds a
 * parameter map, appends a NewsNetData path to the API host, and passes a description to one of
 * two private doHttpRequestPost overloads. The overloads differ in the listener they report to.
 * Both treat status 2000 as success and turn any other status, or a transport error, into a
 * failure message built from the description.
 */
package com.tornevik.portal.utils;

import android.text.TextUtils;

import com.daldenix.okhttp.callback.StatusCallBack;
import com.daldenix.utils.Logger;
import com.tornevik.portal.data.NewsNetData;
import com.tornevik.portal.net.HttpHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HttpSimpleHandler {

    /**
     * Used only for transport errors, so a network failure produces a different message from a
     * request the server rejected.
     */
    private static final String NET_ERROR_MSG = "网络出现问题!";

    public static void submitComment(String postId,String postType,String commentId,String content, final OnResponseListener listener){
        Map<String,String> map = new HashMap<String,String>();
        map.put("post_id",postId);
        map.put("post_type",postType);
        // TextUtils.isEmpty treats null and an empty string alike, so either one leaves comment_id
        // out of the request.
        if(!TextUtils.isEmpty(commentId)){
            map.put("comment_id",commentId);
        }
        map.put("comment",content);
        String url = "https://api.portal.example" + NewsNetData.URI_NEWS_COMMENT;
        doHttpRequestPost(url,map,"发表评论",listener);
    }

    public static void report(String userId,String postId,String postType,String commentId,String reason, final OnResponseListener listener){
        Map<String,String> map = new HashMap<String,String>();
        map.put("be_reported_user_id",userId);
        map.put("be_reported_post_id",postId);
        map.put("be_reported_post_type",postType);
        // Unlike submitComment, commentId is put in unconditionally, so the key is present even
        // when its value is null or empty.
        map.put("be_reported_comment_id",commentId);
        map.put("reason",reason);
        String url = "https://api.portal.example" + NewsNetData.URI_NEWS_REPORT;
        doHttpRequestPost(url,map,"举报",listener);
    }
    /**
     * 点赞
     */
    public static void setPostLike(int isOk,String postId,String comment_id,String postType, final OnResponseListener listener){
        Map<String,String> map = new HashMap<String,String>();
        // The int flag is sent as text through string concatenation, for example 1 becomes "1".
        map.put("is_ok",""+isOk);
        map.put("post_id",postId);
        map.put("comment_id",comment_id);
        map.put("post_type",postType);
        String url = "https://api.portal.example" + NewsNetData.URI_NEWS_OK;
        doHttpRequestPost(url,map,"点赞",listener);
    }

    /**
     * 收藏
     */
    public static void addToFav(int isKeep,String postId,String postType,final OnResponseListener listener){
        Map<String,String> map = new HashMap<String,String>();
        // Same conversion as in setPostLike: isKeep is sent as its decimal text.
        map.put("is_keep",""+isKeep);
        map.put("post_id",postId);
        map.put("post_type",postType);
        String url = "https://api.portal.example" + NewsNetData.URI_NEWS_KEEP;
        doHttpRequestPost(url, map, "收藏", listener);
    }

    /**
     * action is not sent to the server. It is only passed back through onSuccess(action), so the
     * caller can match the reply to its request.
     */
    public static void simplePost(String url,Map<String,String> map,int action, final SimpleRequestListner listener){
        doHttpRequestPost(url,map,"简单请求",action,listener);
    }

    // =================== http post ===========================
    private static void doHttpRequestPost(String url, Map<String,String> map,final String description,final OnResponseListener listener){
        Logger.i(1, "map",map.toString());
        HttpHandler.getInstance().post(
                url,
                map, new StatusCallBack(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.i(2,description + "失败:" + e.toString());
                        Logger.e(1,description + "失败:" + e.toString());
                        // For example, a failed addToFav yields NET_ERROR_MSG followed by "收藏失败".
                        listener.onFailure(NET_ERROR_MSG + description + "失败");
                    }

                    @Override
                    public void onResponse(Integer response, int id) {
                        Logger.i(2, "评论 response = " + response);
                        // response is the Integer status delivered by StatusCallBack and is
                        // unboxed for the comparison. Only 2000 counts as success; any other
                        // status yields the description plus "失败", without the network prefix.
                        if(response == 2000){
                            listener.onSuccess();
                        }else {
                            Logger.i(1,description + "失败:" + response);
                            listener.onFailure(description + "失败");
                        }
                    }
                });
    }
    /**
     * 简单的请求
     */
    private static void doHttpRequestPost(String url, Map<String,String> map,final String description,final int action, final SimpleRequestListner listener){
        Logger.i(1, "map",map.toString());
        HttpHandler.getInstance().post(
                url,
                map, new StatusCallBack(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.i(2,description + "失败:" + e.toString());
                        listener.onFailure(NET_ERROR_MSG + description + "失败");
                    }

                    @Override
                    public void onResponse(Integer response, int id) {
                        Logger.i(2,"response = " + response + ",action = " + action);
                        // Same 2000 rule as the other overload; the action travels only to the
                        // success path.
                        if(response == 2000){
                            listener.onSuccess(action);
                        }else {
                            Logger.i(2, description + "失败:" + response);
                            listener.onFailure(description + "失败");
                        }
                    }
                });
    }

    /**
     * Listener for requests whose success carries no data; failure receives a ready-built message
     * string.
     */
    public interface OnResponseListener{
        void onSuccess();
        void onFailure(String toastMsg);
    }

    /**
     * Listener variant whose success carries the action code the caller gave to simplePost.
     */
    public interface SimpleRequestListner {
        void onSuccess(int action);
        void onFailure(String toastMsg);
    }
}
