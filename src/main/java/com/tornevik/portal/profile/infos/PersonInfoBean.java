/*
 * Holds a user's profile payload: @SerializedName maps each JSON key to a field, and the nested
 * types describe hot articles and their tags.
 */
package com.tornevik.portal.profile.infos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class PersonInfoBean {
    @SerializedName("id")
    public int mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("photo")
    public String mPhoto;
    @SerializedName("follow_count")
    public int mFollowCount;
    @SerializedName("fans_count")
    public int mFansCount;
    @SerializedName("article_count")
    public int mArticleCount;
    /**
     * initAuthorData treats 1 as following and 0 as not following.
     */
    @SerializedName("is_follow")
    public int mIsFollow;
    @SerializedName("big_photo")
    public String mBigPhoto;
    @SerializedName("big_image")
    public String big_image;
    @SerializedName("hot_article")
    public List<HotArticleBean> mHotArticle;

    /**
     * Sets no fields, so a bean built this way keeps Java default values.
     */
    public PersonInfoBean(JSONObject jb) {

    }

    public static class Tags {
        @SerializedName("id")
        public int mTypeId;
        @SerializedName("name")
        public String mTagName;
    }

    public static class HotArticleBean {
        @SerializedName("id")
        public int mId;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("image")
        public String mImage;
        @SerializedName("time")
        public int mTime;
        /**
         * When a hot article is clicked, mId and mType are passed as strings to
         * HomeDetailActivity.
         */
        @SerializedName("type")
        public int mType;
        @SerializedName("tag")
        public List<Tags> mTag;


        public HotArticleBean(JSONObject jb) {

        }
    }
}
