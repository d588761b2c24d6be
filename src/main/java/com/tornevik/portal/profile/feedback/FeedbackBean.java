/*
 * Represents one feedback entry with its user, content and picture attachments. It is built from
 * server JSON, from a Parcel, or filled field by field by the feedback screen before local saving.
 * It travels as a Parcelable through CREATOR or as Serializable, and toString renders all fields
 * for logging.
 */
package com.tornevik.portal.profile.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈详情
 */

public class FeedbackBean implements Parcelable, Serializable {

    /**
     * Fixed serialization id. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = (long)26;
    public int mId;
    public long mTime;	                //反馈时间
    public int mStatus;	                //状态
    public int mTopicId;                //话题id
    public FeedBackUserBean mUser;       //用户
    public String mContent;           //反馈内容
    /**
     * Stays null when the JSON has no "attachments" array, so readers must handle null as well as
     * an empty list.
     */
    public List<AttachmentsBean> mAttachments;      //附件
    public String mTitle;
    public int mType;
    public int mUnreadCount;	// 未读消息数
    public int mIsReplay;

    public FeedbackBean() {


    }

    public FeedbackBean(JSONObject jsonObject) {
        try {
            mId = jsonObject.optInt("id");
            mTime = jsonObject.optLong("time");
            mStatus = jsonObject.optInt("status");
            mTopicId = jsonObject.optInt("topic_id");
            mType = jsonObject.optInt("type");
            mUnreadCount = jsonObject.optInt("unread_count");
            mIsReplay = jsonObject.optInt("is_replay");
            mTitle = jsonObject.optString("title");
            // A missing or non-object "user" still yields an empty FeedBackUserBean, so mUser is
            // never null after this constructor.
            if (jsonObject.optJSONObject("user") == null) {
                mUser = new FeedBackUserBean();
            } else {
                mUser = new FeedBackUserBean(jsonObject.optJSONObject("user"));
            }
            mContent = jsonObject.optString("content", "");
            JSONArray jsonArray = jsonObject.optJSONArray("attachments");
            if (jsonArray != null) {
                mAttachments = new ArrayList<>();
                JSONObject object;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws on a non-object element. The catch below then ends
                    // parsing, keeping the fields already set and the attachments read before that
                    // element.
                    object = jsonArray.getJSONObject(i);
                    AttachmentsBean attachmentsBean = new AttachmentsBean(object);
                    mAttachments.add(attachmentsBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the writeToParcel order exactly. A null mUser or mAttachments is written as null and
     * read back as null.
     */
    protected FeedbackBean(Parcel in) {
        mTime = in.readLong();
        mTopicId = in.readInt();
        mId = in.readInt();
        mUser = in.readParcelable(FeedBackUserBean.class.getClassLoader());
        mStatus = in.readInt();
        mAttachments = in.createTypedArrayList(AttachmentsBean.CREATOR);
        mContent = in.readString();
        mTitle = in.readString();
        mType = in.readInt();
        mUnreadCount = in.readInt();
        mIsReplay = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mTime);
        parcel.writeInt(mTopicId);
        parcel.writeInt(mId);
        parcel.writeParcelable(mUser, i);
        parcel.writeInt(mStatus);
        parcel.writeTypedList(mAttachments);
        parcel.writeString(mContent);
        parcel.writeString(mTitle);
        parcel.writeInt(mType);
        parcel.writeInt(mUnreadCount);
        parcel.writeInt(mIsReplay);
    }

    @Override
    public String toString() {
        // mUser is printed with its own toString. FeedBackUserBean does not override it, so only
        // the object identity appears.
        return "FeedbackBean{" +
                "mId=" + mId +
                ", mTime=" + mTime +
                ", mStatus=" + mStatus +
                ", mTopicId=" + mTopicId +
                ", mUser=" + mUser +
                ", mContent='" + mContent + '\'' +
                ", mAttachments=" + mAttachments +
                ", mTitle='" + mTitle + '\'' +
                ", mType=" + mType +
                ", mUnreadCount=" + mUnreadCount +
                ", mIsReplay=" + mIsReplay +
                '}';
    }

    public static final Parcelable.Creator<FeedbackBean> CREATOR = new Parcelable.Creator<FeedbackBean>() {
        @Override
        public FeedbackBean createFromParcel(Parcel in) {
            return new FeedbackBean(in);
        }

        @Override
        public FeedbackBean[] newArray(int size) {
            return new FeedbackBean[size];
        }
    };
}
