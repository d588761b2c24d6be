/*
 * Loads one page of the user's collected posts over HTTP and reports the outcome to a
 * CollectionCollBack. The caller passes the id and type of the last item it holds as a paging
 * cursor, and the response body is parsed as a JSON array of post objects. Each response handler
 * ends in a single call on the callback: either the parsed list, or onDataFail with a numeric code
 * and a message.
 */
package com.tornevik.portal.profile.infos;

import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CollectionPresenter {

    private CollectionCollBack mBackBack;

    /**
     * Static factory around the private constructor; the callback is kept for the presenter's
     * lifetime and is called without a null check by every handler.
     */
    public static CollectionPresenter create(CollectionCollBack noPingViewCallback){
        return new CollectionPresenter(noPingViewCallback);
    }
    private CollectionPresenter(CollectionCollBack noPingViewCallback){
        this.mBackBack = noPingViewCallback;
    }

    void onCollectionData(String last_keep_id, String last_keep_type){
        Map<String, String> map = new HashMap<>();
        // paging cursor: id and type of the last loaded item
        if(!TextUtils.isEmpty(last_keep_id))
        map.put("last_keep_id", last_keep_id);
        // Empty or null cursor values leave their key out, so a call with neither value sends no
        // paging parameters at all.
        if(!TextUtils.isEmpty(last_keep_type))
        map.put("last_keep_type", last_keep_type);
        HttpHandler.getInstance().get("https://api.collections.example/user/keep_list",map,
                new ResponseCallback(){


                    @Override
                    protected void onDataFail(Exception e, int id) {
                        super.onDataFail(e, id);
                        // A transport failure here and an empty body below both report 10010, so
                        // the code alone does not tell them apart.
                        mBackBack.onDataFail(10010, e.toString());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        mBackBack.onDataFail(10086, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The full response body is logged before any check or parsing.
                        Logger.e(2,response);
                        try {

                            if(TextUtils.isEmpty(response)){
                                mBackBack.onDataFail(10010,"数据为空");
                            }else {
                                JSONArray jsonObject = new JSONArray(response);

                                // A valid but empty array reports 40000 rather than delivering an
                                // empty list, so the callback sees the end of the collection
                                // through onDataFail.
                                if(jsonObject.length()>0){
                                List<PostBean> beans = new JsonArrayParser<PostBean>(jsonObject).parasToObjects(new JsonArrayParser
                                        .JsonObjectParseIt<PostBean>() {
                                    @Override
                                    public PostBean parasJsonObject(JSONObject jsonObject2) {
                                        // Each array element is handed to this builder as a
                                        // JSONObject and turned into one PostBean.
                                        return new PostBean(jsonObject2);
                                    }
                                });
                                mBackBack.onDataCallBack(beans);
                                }else {
                                    mBackBack.onDataFail(40000,"暂无收藏");
                                }
                            }

                        } catch (JSONException e) {
                            // A body that parses but is not a JSON array, such as a JSON object,
                            // makes the JSONArray constructor throw and ends here with 10000.
                            e.printStackTrace();
                            mBackBack.onDataFail(10000,"解析出错");
                        }
                    }
                });
    }
}
