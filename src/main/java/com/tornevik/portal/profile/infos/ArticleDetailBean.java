/*
 * Data model for an article detail response: a status code plus a data object. The data object
 * holds counters, flags, URLs, the author, an image list and a tag list. Each field's
 * @SerializedName gives the JSON key Gson uses to fill it, so renaming a Java field is safe but
 * changing an annotation value changes which key is read.
 */
package com.tornevik.portal.profile.infos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class ArticleDetailBean {
    /**
     * The nested "data" object, which holds all article content.
     */
    @SerializedName("data")
    public DataBean mData;
    @SerializedName("status")
    public int mStatus;

    public ArticleDetailBean(JSONObject jsonObject) {

    }

    public static class DataBean {
        /**
         * The is_keep and is_ok flags are stored as ints rather than booleans.
         */
        @SerializedName("is_keep")
        public int mIsKeep;
        @SerializedName("ok_count")
        public int mOkCount;
        @SerializedName("keep_count")
        public int mKeepCount;
        @SerializedName("is_ok")
        public int mIsOk;
        @SerializedName("comment_count")
        public int mCommentCount;
        @SerializedName("time")
        public int mTime;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("type")
        public int mType;
        @SerializedName("web_url")
        public String mWeb_url;
        @SerializedName("object_url")
        public String mobj_url;
        @SerializedName("pc_url")
        public String pc_url;
        @SerializedName("extract")
        public String mExtract;
        @SerializedName("user")
        public UserBean mUser;
        @SerializedName("id")
        public int mId;
        /**
         * Maps a JSON array of objects, each read through its "image_url" key.
         */
        @SerializedName("images")
        public List<ImagesBean> mImages;
        /**
         * Tag ids are kept as String, while the article and user ids are int.
         */
        @SerializedName("tag")
        public List<TagBean> mTag;
        @SerializedName("video_url")
        public String mVideo_url;
        @SerializedName("content")
        public String mContent;
        @SerializedName("image")
        public String mImage;
        public DataBean(JSONObject jsonObject) {

        }

        /**
         * The article's author as nested under the "user" key, including a follow flag stored as
         * an int.
         */
        public static class UserBean {
            @SerializedName("is_follow")
            public int mIsFollow;
            @SerializedName("sign")
            public String mSign;
            @SerializedName("name")
            public String mName;
            @SerializedName("photo")
            public String mPhoto;
            @SerializedName("id")
            public int mId;
            public UserBean(JSONObject jsonObject) {

            }
        }

        public static class ImagesBean {
            @SerializedName("image_url")
            public String mImageUrl;
            public ImagesBean(JSONObject jsonObject) {

            }
        }

        public static class TagBean {
            @SerializedName("name")
            public String mName;
            @SerializedName("id")
            public String mId;

            public TagBean(JSONObject jsonObject) {

            }
        }
    }
}
