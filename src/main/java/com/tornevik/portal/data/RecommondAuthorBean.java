/*
 * Gson maps the reply onto these public fields by their SerializedName keys. A key the reply lacks
 * leaves the field at its default: 0 for an int, null for a list or string.
 */
package com.tornevik.portal.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recommended authors (user/recommend_author), each with some of their articles when asked for.
 */
public class RecommondAuthorBean {

    @SerializedName("data")
    public List<DataBean> mData;

    public static class DataBean {
        @SerializedName("id")
        public int mId;
        @SerializedName("name")
        public String mName;
        @SerializedName("photo")
        public String mPhoto;
        @SerializedName("is_follow")
        public int mIsFollow;
        @SerializedName("follow_count")
        public int mFollowCount;
        @SerializedName("article_count")
        public int mArticleCount;
        /**
         * Stays null when the reply has no articles array, so check before iterating.
         */
        @SerializedName("articles")
        public List<ArticlesBean> mArticles;

        public static class ArticlesBean {
            @SerializedName("id")
            public int mId;
            @SerializedName("title")
            public String mTitle;
            @SerializedName("image")
            public String mImage;
            @SerializedName("type")
            public int mType;
        }
    }
}
