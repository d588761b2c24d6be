/*
 * A Gson model of the comment-list response: status, count and a list of comment entries. Each
 * entry carries its author, the article it belongs to and its parent comment. Top-level entry
 * fields are int or long, while everything under parent is a String, so the adapter compares the
 * parent user type as text. The JSONObject constructors set nothing; MyCommentPresenter fills the
 * fields through Gson by their SerializedName keys.
 */
package com.quanoza.activity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class MyCommentBean {

    @SerializedName("status")
    public int mStatus;
    @SerializedName("count")
    public int mCount;
    /**
     * This is null when the response has no data key; MyCommentPresenter checks for null and empty
     * before using it.
     */
    @SerializedName("data")
    public List<DataBean> mData;

    public MyCommentBean(JSONObject jsonObject) {
    }

    public static class DataBean {

        @SerializedName("content")
        public String mContent;
        @SerializedName("favor_count")
        public int mFavorCount;
        @SerializedName("id")
        public int mId;
        @SerializedName("is_favor")
        public int mIsFavor;
        /**
         * Article-comment rows read the title, photo, author and object id and type from here.
         */
        @SerializedName("object_info")
        public ObjectInfoBean mObjectInfo;
        /**
         * The adapter reads mParent.mId to choose the row layout, so the entry must carry a parent
         * object; an empty id marks a comment with no parent.
         */
        @SerializedName("parent")
        public ParentBean mParent;
        /**
         * This is in seconds; the adapter multiplies it by 1000 before formatting.
         */
        @SerializedName("time")
        public long mTime;
        @SerializedName("user")
        public UserBeanX mUser;

        public DataBean(JSONObject jsonObject) {
        }

        public static class ObjectInfoBean {

            @SerializedName("author_id")
            public int mAuthorId;
            @SerializedName("author_name")
            public String mAuthorName;
            @SerializedName("object_id")
            public int mObjectId;
            @SerializedName("object_photo")
            public String mObjectPhoto;
            @SerializedName("title")
            public String mTitle;
            @SerializedName("type")
            public int mType;

            public ObjectInfoBean(JSONObject jsonObject) {
            }
        }

        public static class UserBeanX {

            @SerializedName("name")
            public String mName;
            @SerializedName("photo")
            public String mPhoto;
            @SerializedName("user_id")
            public int mUserId;
            /**
             * A value of 1 makes the name highlighted and linked to the profile in the adapter.
             */
            @SerializedName("user_type")
            public int mUserType;

            public UserBeanX(JSONObject jsonObject) {
            }
        }

        /**
         * Its String fields also take JSON numbers, since Gson reads a number token into a String
         * field as its text.
         */
        public static class ParentBean {

            @SerializedName("content")
            public String mContent;
            @SerializedName("favor_count")
            public String mFavorCount;
            @SerializedName("id")
            public String mId;
            @SerializedName("is_favor")
            public String mIsFavor;
            @SerializedName("object_info")
            public ObjectInfoBeanX mObjectInfo;
            @SerializedName("time")
            public String mTime;
            @SerializedName("user")
            public UserBean mUser;

            public ParentBean(JSONObject jsonObject) {

            }

            public static class ObjectInfoBeanX {

                @SerializedName("author_id")
                public String mAuthorId;
                @SerializedName("author_name")
                public String mAuthorName;
                @SerializedName("object_id")
                public String mObjectId;
                @SerializedName("object_photo")
                public String mObjectPhoto;
                @SerializedName("title")
                public String mTitle;
                @SerializedName("type")
                public String mType;

                public ObjectInfoBeanX(JSONObject jsonObject) {
                }
            }

            public static class UserBean {

                @SerializedName("name")
                public String mName;
                @SerializedName("photo")
                public String mPhoto;
                @SerializedName("user_id")
                public String mUserId;
                /**
                 * The adapter compares this with the text "1", not with a number.
                 */
                @SerializedName("user_type")
                public String mUserType;

                public UserBean(JSONObject jsonObject) {
                }
            }
        }
    }
}
