/*
 * Holds one user record, built from a JSON object, from a Parcel, or by hand, as the feedback
 * screen does when only a phone number is known. It can be passed as a Parcelable through CREATOR
 * or as Serializable.
 */
package com.tornevik.portal.profile.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class FeedBackUserBean implements Parcelable, Serializable {

    public long mTime;
    public String mNickname;
    public int mId;
    public String mExtract;
    /**
     * Starts as an empty string, so the no-argument constructor never leaves the phone null.
     */
    public String mPhone ="";
    public String mTip;
    public String mPhoto;
    public int mIsFollow;
    public int mType;

    public FeedBackUserBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * requires changing both methods together.
     */
    protected FeedBackUserBean(Parcel in) {
        mTime = in.readLong();
        mNickname = in.readString();
        mId = in.readInt();
        mExtract = in.readString();
        mPhone = in.readString();
        mTip = in.readString();
        mPhoto = in.readString();
        mIsFollow = in.readInt();
        mType = in.readInt();
    }

    /**
     * optInt and optLong give 0 and optString gives "" for missing keys, so an empty JSON object
     * still produces a usable bean.
     */
    public FeedBackUserBean(JSONObject jsonObject) {
        mId = jsonObject.optInt("id");
        mTime = jsonObject.optLong("time");
        mType = jsonObject.optInt("type");
        mNickname = jsonObject.optString("nickname");
        mPhoto = jsonObject.optString("photo");
        mPhone = jsonObject.optString("phone");
        mExtract = jsonObject.optString("extract");
        mIsFollow = jsonObject.optInt("is_follow");
        mTip = jsonObject.optString("tip");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mTime);
        parcel.writeString(mNickname);
        parcel.writeInt(mId);
        parcel.writeString(mExtract);
        parcel.writeString(mPhone);
        parcel.writeString(mTip);
        parcel.writeString(mPhoto);
        parcel.writeInt(mIsFollow);
        parcel.writeInt(mType);
    }

    public static final Parcelable.Creator<FeedBackUserBean> CREATOR = new Parcelable.Creator<FeedBackUserBean>(){

        @Override
        public FeedBackUserBean createFromParcel(Parcel parcel) {
            return new FeedBackUserBean(parcel);
        }

        @Override
        public FeedBackUserBean[] newArray(int i) {
            return new FeedBackUserBean[i];
        }
    };
}
