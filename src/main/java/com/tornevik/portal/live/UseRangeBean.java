/*
 * Holds a range type, an extra int and a description read from JSON, and carries them between
 * components as a Parcelable.
 */
package com.tornevik.portal.live;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UseRangeBean implements Parcelable {

    public int mRangType;
    public int mRangExtra;
    public String mRangeDesc;

    /**
     * Missing keys give 0 for the ints and an empty string for the description, as optInt and
     * optString return.
     */
    public UseRangeBean(JSONObject jsonObject) {
        mRangType = jsonObject.optInt("rang_type");
        mRangExtra = jsonObject.optInt("rang_extra");
        mRangeDesc = jsonObject.optString("range_desc");
    }

    /**
     * Reads fields in the order writeToParcel writes them (int, int, string); changing one order
     * without the other mismatches every field after the change.
     */
    protected UseRangeBean(Parcel in) {
        mRangType = in.readInt();
        mRangExtra = in.readInt();
        mRangeDesc = in.readString();
    }

    public static final Creator<UseRangeBean> CREATOR = new Creator<UseRangeBean>() {
        @Override
        public UseRangeBean createFromParcel(Parcel in) {
            return new UseRangeBean(in);
        }

        @Override
        public UseRangeBean[] newArray(int size) {
            return new UseRangeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRangType);
        dest.writeInt(mRangExtra);
        dest.writeString(mRangeDesc);
    }
}
