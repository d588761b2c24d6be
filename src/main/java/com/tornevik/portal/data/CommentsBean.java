/*
 * Models a comment-list response: a status, a count and a list of comments. Each comment carries
 * its author, the object it is attached to and the comment it replies to. @SerializedName binds
 * each field to its JSON key for Gson. The parent comment and its nested user and object types use
 * String where the top-level comment uses int for the same keys.
 */
package com.tornevik.portal.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class CommentsBean {

    @SerializedName("status")
    public int mStatus;

    @SerializedName("count")
    public int mCount;

    /**
     * Gson builds each element as a DataBean; the list stays null when the data key is absent.
     */
    @SerializedName("data")
    public List<DataBean> mData;

    public CommentsBean(JSONObject jsonObject){

    }

    @Override
    public String toString() {
        // mData prints through List.toString, which calls each DataBean.toString in turn.
        return "CommentsBean{" +
                "mStatus=" + mStatus +
                ", mCount=" + mCount +
                ", mData=" + mData +
                '}';
    }

    /**
     * One comment in the list; time is an int here, while ParentBean keeps it as a String.
     */
    public static class DataBean {

        @SerializedName("id")
        public int mId;

        @SerializedName("time")
        public int mTime;

        @SerializedName("is_favor")
        public int mIsFavor;

        @SerializedName("favor_count")
        public int mFavorCount;

        @SerializedName("content")
        public String mContent;

        /**
         * The type resolves to the nested UserBean declared below, which has int ids.
         */
        @SerializedName("user")
        public UserBean mUser;

        @SerializedName("object_info")
        public ObjectInfoBean mObjectInfo;

        /**
         * The comment being replied to; it stays null when the JSON has no parent key.
         */
        @SerializedName("parent")
        public ParentBean mParent;

        public DataBean(JSONObject jsonObject){

        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "mId=" + mId +
                    ", mTime=" + mTime +
                    ", mIsFavor=" + mIsFavor +
                    ", mFavorCount=" + mFavorCount +
                    ", mContent='" + mContent + '\'' +
                    ", mUser=" + mUser +
                    ", mObjectInfo=" + mObjectInfo +
                    ", mParent=" + mParent +
                    '}';
        }

        /**
         * Inside CommentsBean this shadows com.tornevik.portal.data.UserBean; qualify the name
         * fully to reach the other class.
         */
        public static class UserBean {

            /**
             * user_id is an int here but a String in UserBeanX.
             */
            @SerializedName("user_id")
            public int mUserId;

            @SerializedName("name")
            public String mName;

            @SerializedName("photo")
            public String mPhoto;

            @SerializedName("user_type")
            public int mUserType;

            public UserBean(JSONObject jsonObject){

            }

            @Override
            public String toString() {
                // String fields are quoted even when null, so a null name prints as mName='null'.
                return "UserBean{" +
                        "mUserId=" + mUserId +
                        ", mName='" + mName + '\'' +
                        ", mPhoto='" + mPhoto + '\'' +
                        ", mUserType=" + mUserType +
                        '}';
            }
        }

        public static class ObjectInfoBean {

            @SerializedName("object_id")
            public int mObjectId;

            @SerializedName("type")
            public int mType;

            @SerializedName("author_id")
            public int mAuthorId;

            @SerializedName("object_photo")
            public String mObjectPhoto;

            @SerializedName("title")
            public String mTitle;

            @SerializedName("author_name")
            public String mAuthorName;

            public ObjectInfoBean(JSONObject jsonObject){

            }

            @Override
            public String toString() {
                return "ObjectInfoBean{" +
                        "mObjectId=" + mObjectId +
                        ", mType=" + mType +
                        ", mAuthorId=" + mAuthorId +
                        ", mObjectPhoto='" + mObjectPhoto + '\'' +
                        ", mTitle='" + mTitle + '\'' +
                        ", mAuthorName='" + mAuthorName + '\'' +
                        '}';
            }
        }

        /**
         * Uses the same keys as DataBean, but every scalar is a String, and it has no parent
         * field, so nesting stops at one level.
         */
        public static class ParentBean {

            @SerializedName("id")
            public String mId;

            @SerializedName("time")
            public String mTime;

            @SerializedName("is_favor")
            public String mIsFavor;

            @SerializedName("favor_count")
            public String mFavorCount;

            @SerializedName("content")
            public String mContent;

            /**
             * The type is UserBeanX, not UserBean, so its fields are Strings.
             */
            @SerializedName("user")
            public UserBeanX mUser;

            @SerializedName("object_info")
            public ObjectInfoBeanX mObjectInfo;

            public ParentBean(JSONObject jsonObject){

            }

            @Override
            public String toString() {
                return "ParentBean{" +
                        "mId='" + mId + '\'' +
                        ", mTime='" + mTime + '\'' +
                        ", mIsFavor='" + mIsFavor + '\'' +
                        ", mFavorCount='" + mFavorCount + '\'' +
                        ", mContent='" + mContent + '\'' +
                        ", mUser=" + mUser +
                        ", mObjectInfo=" + mObjectInfo +
                        '}';
            }

            /**
             * Like UserBean but with String fields; it has no toString of its own, so
             * ParentBean.toString prints it in Object's default class@hash form.
             */
            public static class UserBeanX {

                @SerializedName("user_id")
                public String mUserId;

                @SerializedName("name")
                public String mName;

                @SerializedName("photo")
                public String mPhoto;

                @SerializedName("user_type")
                public String mUserType;

                public UserBeanX(JSONObject jsonObject){

                }
            }

            /**
             * Like ObjectInfoBean, but with String fields for the same keys.
             */
            public static class ObjectInfoBeanX {

                @SerializedName("object_id")
                public String mObjectId;

                @SerializedName("type")
                public String mType;

                @SerializedName("author_id")
                public String mAuthorId;

                @SerializedName("object_photo")
                public String mObjectPhoto;

                @SerializedName("title")
                public String mTitle;

                @SerializedName("author_name")
                public String mAuthorName;

                public ObjectInfoBeanX(JSONObject jsonObject){

                }

                @Override
                public String toString() {
                    return "ObjectInfoBeanX{" +
                            "mObjectId='" + mObjectId + '\'' +
                            ", mType='" + mType + '\'' +
                            ", mAuthorId='" + mAuthorId + '\'' +
                            ", mObjectPhoto='" + mObjectPhoto + '\'' +
                            ", mTitle='" + mTitle + '\'' +
                            ", mAuthorName='" + mAuthorName + '\'' +
                            '}';
                }
            }
        }
    }
}
