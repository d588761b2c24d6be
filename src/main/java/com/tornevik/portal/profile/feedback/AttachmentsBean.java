package com.tornevik.portal.profile.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds one feedback attachment and can be built from a JSON object or unpacked from a Parcel. As
 * a Parcelable it can be put into a Bundle or Intent and restored through CREATOR.
 */
public class AttachmentsBean implements Parcelable, Serializable {

    public long mTime;
    public int mId;
    public int mMessageId;
    public int mStatus;
    public String mUrl;
    public int mType;

    public AttachmentsBean(){}

    /**
     * Missing JSON keys do not throw: the opt* readers give 0 for the numeric fields and "" for
     * url.
     */
    public AttachmentsBean(JSONObject json){
        this.mTime = json.optLong("time");
        this.mId = json.optInt("id");
        this.mMessageId = json.optInt("message_id");
        this.mStatus = json.optInt("status");
        this.mUrl = json.optString("url");
        this.mType = json.optInt("type");
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them (time, id, message id,
     * status, url, type). Changing the order or a type in only one of the two methods mixes up the
     * fields when the object is restored.
     */
    protected AttachmentsBean(Parcel in) {
        mTime = in.readLong();
        mId = in.readInt();
        mMessageId = in.readInt();
        mStatus = in.readInt();
        mUrl = in.readString();
        mType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor above. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mTime);
        parcel.writeInt(mId);
        parcel.writeInt(mMessageId);
        parcel.writeInt(mStatus);
        parcel.writeString(mUrl);
        parcel.writeInt(mType);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<AttachmentsBean> CREATOR = new Creator<AttachmentsBean>() {
        @Override
        public AttachmentsBean createFromParcel(Parcel in) {
            return new AttachmentsBean(in);
        }

        @Override
        public AttachmentsBean[] newArray(int size) {
            return new AttachmentsBean[size];
        }
    };
}
