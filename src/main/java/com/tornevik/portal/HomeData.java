/*
 * Static request helpers: each builds its parameters, if any, sends one GET or POST through the
 * shared HttpHandler instance and answers through the given BaseDataCallback. Every success calls
 * onDataSuccess with 1 first, then the parsed payload if there is one; the POST calls setSub,
 * setFollow, collect, setOk and setCollect report success without reading the body. Failures go to
 * onDataError with a code per path: 10010 from every onDataFail and for several empty or
 * unparsable bodies, 10086 from every onError, and 10000, 30000 or 4008 for a parse error or an
 * empty first page. Bodies are parsed either by hand with org.json or into beans through
 * GsonUtil.gsonToBean, and the methods keep no state of their own.
 */
package com.tornevik.portal;

import android.text.TextUtils;

import com.daldenix.net.GsonUtil;
import com.daldenix.utils.Logger;
import com.quanoza.home.sublabel.ChannelEntity;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.BaseNetData;
import com.tornevik.portal.data.DynamicListBean;
import com.tornevik.portal.data.RecommondAuthorBean;
import com.tornevik.portal.data.SubListBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.IResponseCallback;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.profile.infos.ArticleDetailBean;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeData extends BaseNetData {

    /**
     * 获取热门频道
     */
    public static void getHotSub(final BaseDataCallback dataCallback){
        // No parameters are sent; the body must be a JSON object holding both a hot_tags array and
        // a subscription_tags array.
        HttpHandler.getInstance().get("https://api.news.example/tag/list", null, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    // An empty or null body reports 10010 without any parsing.
                    if (TextUtils.isEmpty(response)){
                        dataCallback.onDataError(10010, "数据为空");
                    }else{
                        JSONObject data = new JSONObject(response) ;
                        // getJSONArray throws JSONException when a key is absent or not an array,
                        // and the catch below reports that as 10000 with the exception text.
                        JSONArray hotjsonarray = data.getJSONArray("hot_tags");
                        JSONArray subjsonarray = data.getJSONArray("subscription_tags");
                        if (data != null && data.length() > 0) {
                            // Each parser turns one JSONObject into a ChannelEntity; both arrays
                            // are parsed the same way.
                            List<ChannelEntity> hotSub = new JsonArrayParser<>(hotjsonarray).parasToObjects(new JsonArrayParser.JsonObjectParseIt<ChannelEntity>() {
                                @Override
                                public ChannelEntity parasJsonObject(JSONObject jb) {
                                    return new ChannelEntity(jb);
                                }
                            });
                            List<ChannelEntity> MySub = new JsonArrayParser<>(subjsonarray).parasToObjects(new JsonArrayParser.JsonObjectParseIt<ChannelEntity>() {
                                @Override
                                public ChannelEntity parasJsonObject(JSONObject jb) {
                                    return new ChannelEntity(jb);
                                }
                            });


                            // Receivers read the varargs in this order: hot channels first, then
                            // subscribed ones.
                            dataCallback.onDataSuccess(1, hotSub,MySub);
                        } else {
                            dataCallback.onDataError(10010, "没有更多收藏");
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; its stack trace is printed before the
                    // 10000 report.
                    e.printStackTrace();
                    dataCallback.onDataError(10000,e.toString());
                }
            }
            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                dataCallback.onDataError(10010, exception.toString());
            }



            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataCallback.onDataError(10086, e.toString());

            }
        });
    }

    /**
     * 设置频道订阅
     */
    public static void setSub(List<ChannelEntity> items, final BaseDataCallback dataCallback){
        // Joins the channel ids with commas: ids 3, 7 and 9 give "3,7,9", while an empty list
        // leaves "" and id is sent as an empty value.
        String id = "";
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                id = ""+ items.get(i).getId();
            } else {
                id = id + ","+ items.get(i).getId();
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("id",TextUtils.isEmpty(id)?"":id);
        HttpHandler.getInstance().post("https://api.news.example/tag/subscription", params, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The body is not read; any response counts as success, and onDataSuccess gets
                // only the 1.
                dataCallback.onDataSuccess(1);
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataCallback.onDataError(10086, e.toString());

            }
        });
    }

    public static void getSubList(final String last_id, final BaseDataCallback dataCallback){
        Map<String,String> params = new HashMap<>();
        // last_id is sent only when non-empty, so null or "" asks for the first page.
        if (!TextUtils.isEmpty(last_id))
            params.put("last_id",last_id);
        HttpHandler.getInstance().get("https://api.news.example/article/subscribe_list", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2,response);
                // The body is read into a SubListBean; a null bean or null mData is reported below
                // as a data error.
                SubListBean bean = GsonUtil.gsonToBean(response,SubListBean.class);
                // Outcomes: items present report success with the bean; an empty list reports
                // 10010 when a last_id was given and 30000 on a first page; a null bean or null
                // mData reports 10010.
                if (bean != null && bean.mData != null) {
                    if (bean.mData.size() > 0) {
                        dataCallback.onDataSuccess(1, bean);
                        Logger.e(1, bean.toString());
                    } else if(!TextUtils.isEmpty(last_id)){
                        dataCallback.onDataError(10010, "没有更多订阅");
                    }else{
                        dataCallback.onDataError(30000,"没有数据");
                    }
                }else{
                    dataCallback.onDataError(10010,"数据出错");
                }
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataCallback.onDataError(10086, e.toString());
            }
        });
    }

    /**
     * Same handling as getSubList, but id is always sent and the request targets one tag's
     * articles; the body is read into SubListBean as well.
     */
    public static void getTagArticleList(final String last_id, String id, final BaseDataCallback dataCallback){
        Map<String,String> params = new HashMap<>();
        if (!TextUtils.isEmpty(last_id))
            params.put("last_id",last_id);
        params.put("id",id);
        HttpHandler.getInstance().get("https://api.news.example/tag/article", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2,response);
                SubListBean bean = GsonUtil.gsonToBean(response,SubListBean.class);
                if (bean != null && bean.mData != null) {
                    if (bean.mData.size() > 0) {
                        dataCallback.onDataSuccess(1, bean);
                        Logger.e(1, bean.toString());
                    } else if(!TextUtils.isEmpty(last_id)){
                        dataCallback.onDataError(10010, "没有更多订阅");
                    }else{
                        dataCallback.onDataError(30000,"没有数据");
                    }
                }else{
                    dataCallback.onDataError(10010,"数据出错");
                }
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataCallback.onDataError(10086, e.toString());
            }
        });
    }

    /**
     * Both ints go out as decimal strings: id 15 and isFollow 1 are sent as "15" and "1".
     */
    public static void setFollow(int id, int isFollow, final BaseDataCallback dataCallback){
        Map<String,String> params = new HashMap<>();
        params.put("id",""+id);
        params.put("is_follow",""+isFollow);
        HttpHandler.getInstance().post("https://api.news.example/user/follow", params, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Success ignores the body; the response is only logged after the callback
                // returns.
                dataCallback.onDataSuccess(1);
                Logger.e(2,"onResponse"+response);
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                Logger.e(2,"onDataFail"+exception.toString());
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(2,"onError"+e.toString());
                dataCallback.onDataError(10086, e.toString());
            }
        });
    }

    /**
     * page is sent as text and also decides the empty case: no authors reports 4008 for page 0 or
     * below, and 10010 for page 2 or any other positive page.
     */
    public static void getRecommendAuthorList(int need_article,final int page,final BaseDataCallback dataCallback){
        Map<String,String> params = new HashMap<>();
        params.put("page",""+page);
        params.put("need_article",""+need_article);
        HttpHandler.getInstance().get("https://api.news.example/user/recommend_author", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2,response);
                // As with the list methods, a null bean or null mData reports 10010 rather than an
                // empty-page code.
                RecommondAuthorBean bean = GsonUtil.gsonToBean(response,RecommondAuthorBean.class);
                if (bean != null && bean.mData != null) {
                    if (bean.mData.size() > 0) {
                        dataCallback.onDataSuccess(1, bean);
                    } else if (page > 0) {
                        dataCallback.onDataError(10010, "没有更多推荐作者");
                    } else {
                        dataCallback.onDataError(4008, "没有数据");
                    }
                }else{
                    dataCallback.onDataError(10010,"数据出错");
                }
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                Logger.e(2,"onDataFail"+exception.toString());
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(2,"onError"+e.toString());
                dataCallback.onDataError(10086, e.toString());
            }
        });
    }

    /**获取热门搜索列表*/
    public static void getEvSeachList(final BaseDataCallback dataCallback){

        // Uses the get overload without a parameter map.
        HttpHandler.getInstance().get("https://api.news.example/interfaces/Portalselect/hot_solr", new ResponseCallback() {
            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataCallback.onDataError(10086, e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The body must be a JSON array of objects, each with a tags string; the names
                    // keep the array's order in the list.
                    JSONArray array = new JSONArray(response);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String name = ((JSONObject) array.get(i)).getString("tags");
                        list.add(name);
                    }

                    dataCallback.onDataSuccess(1,list);

                } catch (Exception e) {
                    // A non-array body, a non-object element or a missing tags key all end here as
                    // 10010. Because onDataSuccess is called inside the try, an exception it
                    // throws also ends here.
                    e.printStackTrace();
                    dataCallback.onDataError(10010, e.toString());
                }
                // Logged after either outcome.
                Logger.e(2, "response:" + response);
            }
        });

    }

    public static void getDynamicList(final int page, final BaseDataCallback dataCallback){
        Map<String,String> params = new HashMap<>();
        params.put("page",""+page);
        HttpHandler.getInstance().get("https://api.news.example/article/main_page", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // A null body returns without any callback, so the caller hears of neither success
                // nor error.
                if (response == null) {
                    return;
                }
                Logger.e(2,response);
                // There is no empty check: the bean goes on exactly as gsonToBean returns it.
                DynamicListBean bean = GsonUtil.gsonToBean(response,DynamicListBean.class);
                dataCallback.onDataSuccess(1, bean);

            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                Logger.e(2,"onDataFail"+exception.toString());
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.e(2,"onError"+e.toString());
                dataCallback.onDataError(10086, e.toString());

            }
        });
    }

    /**
     *  获取文章详情
     */
    public static void getArticleDetailInfo(String id, String type, String is_share, final BaseDataCallback back){
        Map<String,String> params = new HashMap<>();
        // type goes in as post_type and id as post_id; is_share is left out entirely when empty.
        params.put("post_type",type);
        params.put("post_id",id);
        if(!TextUtils.isEmpty(is_share)) params.put("is_share",is_share);
        HttpHandler.getInstance().get("https://api.news.example/article/post", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2,response);
                // Nothing is checked before onDataSuccess.
                ArticleDetailBean bean = GsonUtil.gsonToBean(response,ArticleDetailBean.class);
                back.onDataSuccess(1, bean);
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                back.onDataError(10010, exception.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                back.onDataError(10086, e.toString());
            }
        });
    }

    /**
     * Posts to the same endpoint as setCollect, but the type argument becomes is_keep and
     * object_type is sent only when articleType is non-empty. The "" + id concatenation turns a
     * null id into the text null.
     */
    public static void collect(String id, String type,String articleType, final BaseDataCallback dataCallback){
        Map<String,String> params = new HashMap<>();
        params.put("object_id",""+id);
        params.put("is_keep",""+type);
        if (!TextUtils.isEmpty(articleType))
            params.put("object_type",articleType);
        HttpHandler.getInstance().post("https://api.news.example/user/keep", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2,response);
                // The response is logged, then success is reported without reading it.
                dataCallback.onDataSuccess(1);
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                dataCallback.onDataError(10010, exception.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataCallback.onDataError(10086, e.toString());
            }
        });
    }

    public static void setOk(String contentId,String contentType,String type,BaseDataCallback dataCallback){
        Map<String,String> params = new HashMap<>();
        params.put("object_id",""+contentId);
        params.put("type",""+contentType);
        // type is put unchanged as is_ok, while contentId and contentType are turned into strings
        // first.
        params.put("is_ok",type);
        HttpHandler.getInstance().post("https://api.news.example/article/ok", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                dataCallback.onDataSuccess(1);
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                dataCallback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dataCallback.onDataError(10086, e.toString());

            }
        });

    }


    /**
     * Always sends object_type, so a null contentType goes out as the text null, since "" + null
     * yields it.
     */
    public static void setCollect(String contentId,String contentType,String type,BaseDataCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("object_id",""+contentId);
        params.put("object_type",""+contentType);
        params.put("is_keep",type);
        HttpHandler.getInstance().post("https://api.news.example/user/keep", params, new IResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.e(2,response);
                callback.onDataSuccess(1);
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                callback.onDataError(10010, exception.toString());

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                callback.onDataError(10086, e.toString());

            }
        });

    }
}
