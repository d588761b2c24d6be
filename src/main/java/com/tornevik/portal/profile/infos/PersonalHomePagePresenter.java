/*
 * Fetches the data for a user's profile page over HTTP and turns the JSON replies into beans for
 * the screen. The profile call reports through a BaseDataCallback passed in with each call. The
 * hot-article and hot-video calls report through the one PersonalHomePageCallBack fixed at
 * creation. Each request hands a ResponseCallback to HttpHandler, so results arrive later in its
 * overrides and are never return values. getPostList and getVideoList trim data already fetched to
 * at most six entries.
 */
package com.tornevik.portal.profile.infos;

import android.text.TextUtils;

import com.daldenix.net.GsonUtil;
import com.daldenix.utils.Logger;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 * 功能:关于读请求的部分
 *
 * ================================================
 */
public class PersonalHomePagePresenter {
    /**
     * Receiver for the results and failures of getHotArticleData and getHotVideosAndLive; it is
     * set once in the constructor and shared by every request made through this instance.
     */
    private PersonalHomePageCallBack mPersonalHomePageCallBack;

    /**
     * The constructor is private, so this is the only way to build an instance.
     */
    public static PersonalHomePagePresenter create(PersonalHomePageCallBack callBack) {
        return new PersonalHomePagePresenter(callBack);
    }

    private PersonalHomePagePresenter(PersonalHomePageCallBack callBack) {
        this.mPersonalHomePageCallBack = callBack;
    }

    /**
     * 获取个人资料
     */
    void getPersonalHeadData(String userId, final BaseDataCallback back) {
        // The user id is sent as the "id" query parameter, and the whole reply is mapped onto
        // PersonInfoBean.
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        HttpHandler.getInstance().get("https://api.portal.example/user/author_info", params, new ResponseCallback() {
            @Override
            protected void onDataFail(Exception e, int id) {
                super.onDataFail(e, id);
                back.onDataError(10010, e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                back.onDataError(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // A null body returns quietly, so back gets neither a success nor an error for
                // this request.
                if (response == null) {
                    return;
                }
                Logger.e(2, response);
                // Gson maps the raw JSON text onto PersonInfoBean, which is delivered to
                // onDataSuccess with the value 1.
                PersonInfoBean personInfoBean = GsonUtil.gsonToBean(response, PersonInfoBean.class);
                back.onDataSuccess(1, personInfoBean);
            }
        });
    }

    /**
     * 最热
     */
    void getHotArticleData(String userId) {
        // Sent as "user_id"; unlike getPersonalHeadData, the result goes to the shared callback.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("user_id", userId);
        HttpHandler.getInstance().get("https://api.portal.example/hot_post_list", stringMap, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    List<PostBean> list = new ArrayList<>();
                    // The response must be a top-level JSON array. On a JSONException the trace is
                    // printed and onDataFail is called with 10010.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject yields null for an element that is not an object instead
                        // of throwing, and that null goes straight into the PostBean constructor.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        PostBean pb = new PostBean(jsonObject);
                        list.add(pb);
                    }
                    // The list is handed over only after every element has been converted; an
                    // exception partway through drops the partial list and goes to the catch.
                    mPersonalHomePageCallBack.onHotArticleData(list);

                } catch (Exception e) {
                    e.printStackTrace();
                    mPersonalHomePageCallBack.onDataFail(10010, e.toString());
                }
            }
        });

    }


    /**
     * 获取个人热门video
     */
    void getHotVideosAndLive(String userId, final boolean isLive) {
        // The type filter is a JSON array of numeric codes, one set when isLive is true and
        // another when it is false.
        JSONArray jsonArray = new JSONArray();
        if (isLive) {//只是全部直播
            jsonArray.put(101);
            jsonArray.put(103);
            jsonArray.put(104);
        } else {
            jsonArray.put(201);
            jsonArray.put(202);
            jsonArray.put(203);
        }
        Map<String, String> paramars = new HashMap<>();
        // The array's JSON text, e.g. "[101,103,104]", is URL-safe Base64 encoded to become the
        // "type" query value.
        paramars.put("type", StringUtils.urlSafeBase64Encode(jsonArray.toString()));
        paramars.put("user_id", userId);
        HttpHandler.getInstance().get("https://video.portal.example/video/hot_video_list", paramars, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray jsonArray1 = new JSONArray(response);
                    List<VideoBean> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.optJSONObject(i);
                        VideoBean videoBean = new VideoBean(jsonObject);
                        list.add(videoBean);
                    }
                    // isLive is passed back unchanged so the receiver knows which list this reply
                    // fills, because both kinds arrive through the same method.
                    mPersonalHomePageCallBack.onHotVideoOrLiveData(list, isLive);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPersonalHomePageCallBack.onDataFail(10010, e.toString());
                }
            }
        });
    }

    /**
     * 将PersonInfoBean的mHotArticle转换成Post对象LIST（最多6条）
     */
    List<PostBean> getPostList(PersonInfoBean personInfoBean) {
        List<PostBean> postBeanList = new ArrayList<>();
        Logger.e(2, personInfoBean.mHotArticle.size());
        // With more than five articles the first branch copies exactly the first six; with five or
        // fewer, all are copied. For example, 9 articles give 6 posts and 4 give 4, and both
        // branches build each post the same way.
        if (personInfoBean.mHotArticle.size() > 5) {
            for (int i = 0; i < 6; i++) {
                PostBean postBean = new PostBean();
                PersonInfoBean.HotArticleBean hotArticleBean = personInfoBean.mHotArticle.get(i);
                UserBean userBean = new UserBean();
                // Every post carries the profile owner's photo and name, with null or empty values
                // turned into "".
                userBean.setUser_photo(TextUtils.isEmpty(personInfoBean.mPhoto) ? "" : personInfoBean.mPhoto);
                userBean.setUser_nickname(TextUtils.isEmpty(personInfoBean.mName) ? "" : personInfoBean.mName);
                postBean.setUser(userBean);
                postBean.setTime("" + hotArticleBean.mTime);
                postBean.setTitle(TextUtils.isEmpty(hotArticleBean.mTitle) ? "" : hotArticleBean.mTitle);
                postBean.setImage(TextUtils.isEmpty(hotArticleBean.mImage) ? "" : hotArticleBean.mImage);
                // Only the first tag supplies both the name and the id; a null or empty tag list
                // gives "" for both.
                postBean.setTagName((hotArticleBean.mTag != null && hotArticleBean.mTag.size() > 0) ? hotArticleBean.mTag.get(0).mTagName : "");
                postBean.setTagId((hotArticleBean.mTag != null && hotArticleBean.mTag.size() > 0) ? "" + hotArticleBean.mTag.get(0).mTypeId : "");
                postBeanList.add(postBean);
            }

        } else {
            for (int i = 0; i < personInfoBean.mHotArticle.size(); i++) {
                PostBean postBean = new PostBean();
                PersonInfoBean.HotArticleBean hotArticleBean = personInfoBean.mHotArticle.get(i);

                UserBean userBean = new UserBean();
                userBean.setUser_photo(TextUtils.isEmpty(personInfoBean.mPhoto) ? "" : personInfoBean.mPhoto);
                userBean.setUser_nickname(TextUtils.isEmpty(personInfoBean.mName) ? "" : personInfoBean.mName);
                postBean.setUser(userBean);
                postBean.setTime(hotArticleBean.mTime + "");
                postBean.setTitle(TextUtils.isEmpty(hotArticleBean.mTitle) ? "" : hotArticleBean.mTitle);
                postBean.setImage(TextUtils.isEmpty(hotArticleBean.mImage) ? "" : hotArticleBean.mImage);
                postBean.setTagName((hotArticleBean.mTag != null && hotArticleBean.mTag.size() > 0) ? hotArticleBean.mTag.get(0).mTagName : "");
                postBean.setTagId((hotArticleBean.mTag != null && hotArticleBean.mTag.size() > 0) ? "" + hotArticleBean.mTag.get(0).mTypeId : "");
                postBeanList.add(postBean);
            }
        }
        Logger.e(2, postBeanList.size());
        return postBeanList;
    }

    /**
     * 获取videoList（最多6条）
     */
    List<VideoBean> getVideoList(List<VideoBean> postBeanList) {
        // With six or fewer entries the same list object is returned, not a copy, so changing the
        // result changes the input; a longer list yields a new list of its first six entries.
        List<VideoBean> beanList = postBeanList;
        if (postBeanList.size() > 6) {
            beanList = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                beanList.add(postBeanList.get(i));
            }
        }
        return beanList;
    }


}
