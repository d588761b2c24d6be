/*
 * Gson fills these classes by matching each field to its SerializedName key, so the Java names
 * need not match the JSON. Absent keys keep Java defaults: 0 for ints, null for strings and lists.
 */
package com.tornevik.portal.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The articles of the subscribed tags (article/subscribe_list) or of one tag (tag/article).
 */
public class SubListBean {

    @SerializedName("data")
    public List<DataBean> mData;

    public static class DataBean {
        @SerializedName("id")
        public int mId;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("image")
        public String mImage;
        /**
         * 1 article, 3 video.
         */
        @SerializedName("type")
        public int mType;
        @SerializedName("is_important")
        public int mIsImportant;
        /**
         * Unix seconds.
         */
        @SerializedName("time")
        public int mTime;
        /**
         * Null when the reply has no author object; mTag likewise stays null without a tag array.
         */
        @SerializedName("author")
        public AuthorBean mAuthor;
        @SerializedName("tag")
        public List<TagBean> mTag;

        public static class AuthorBean {
            @SerializedName("id")
            public int mId;
            @SerializedName("name")
            public String mName;
            @SerializedName("photo")
            public String mPhoto;
            /**
             * Read from the JSON key is_follow, whatever the field's spelling; the field can be
             * renamed as long as the annotation stays.
             */
            @SerializedName("is_follow")
            public int mIs_Follw;
        }

        public static class TagBean {
            @SerializedName("id")
            public int mId;
            @SerializedName("name")
            public String mName;
        }
    }
}
