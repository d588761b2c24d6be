/*
 * Holds one feedback topic: id, time, type, title, unread count and a reply flag. It can be built
 * from a JSON object or rebuilt from a Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them (time, id, title, type, unread count, reply flag), so
 * changing one requires the same change in the other.
 */
package com.tornevik.portal.profile.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TopicBean implements Parcelable{
    public long mTime;
    public int mId;
    public String mTitle;
    public int mType;
    public int mUnreadCount;
    public int mIsReplay;

    /**
     * Uses opt* reads, so missing keys give 0 for numbers and an empty string for the title
     * instead of throwing.
     */
    public TopicBean(JSONObject json) {
        mId = json.optInt("id");
        mTime = json.optLong("time");
        mType = json.optInt("type");
        mUnreadCount = json.optInt("unread_count");
        mIsReplay = json.optInt("is_replay");
        mTitle = json.optString("title");
    }

    protected TopicBean(Parcel in) {
        mTime = in.readLong();
        mId = in.readInt();
        mTitle = in.readString();
        mType = in.readInt();
        mUnreadCount = in.readInt();
        mIsReplay = in.readInt();
    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTime);
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeInt(mType);
        dest.writeInt(mUnreadCount);
        dest.writeInt(mIsReplay);
    }
}
