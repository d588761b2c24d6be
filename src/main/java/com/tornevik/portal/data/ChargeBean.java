/*
 * Holds one charge order record with its user and live details, built either from a JSON object or
 * from a Parcel. The JSON constructor fills the fields using opt* defaults. writeToParcel and the
 * Parcel constructor carry the same fields in the same order, and CREATOR links them.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChargeBean implements Parcelable {
    public int mId;
    public String mStatus;
    public String mOrderId;
    public long mTime;
    public long mEndTime;
    public float mPrice;
    public float mDiscountPrice;
    public String mChargeChannel;
    public LiveBean mLive;
    public UserBean mUser;

    public ChargeBean(JSONObject jsonObject) {
        // Missing or wrongly typed keys give 0 or the empty string instead of throwing.
        mId = jsonObject.optInt("id", 0);
        mChargeChannel = jsonObject.optString("charge_channel", "");
        mTime = jsonObject.optLong("time", 0);
        mEndTime = jsonObject.optLong("end_time", 0);
        // Price is read as a number; a missing, null, empty or
        // non-numeric value gives 0.0.
        mPrice = (float) jsonObject.optDouble("price", 0.0);
        mDiscountPrice = (float) jsonObject.optDouble("discount_price", 0.0);
        mOrderId = jsonObject.optString("order_id", "");
        mStatus = jsonObject.optString("status", "");


        // optJSONObject returns null when the key is missing or does not hold an object, and that
        // null is passed straight to the constructors.
        mUser = new UserBean(jsonObject.optJSONObject("user"));
        mLive = new LiveBean(jsonObject.optJSONObject("live"));

    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; changing one side
     * without the other misaligns every later field.
     */
    protected ChargeBean(Parcel in) {
        mId = in.readInt();
        mStatus = in.readString();
        mOrderId = in.readString();
        mTime = in.readLong();
        mEndTime = in.readLong();
        mPrice = in.readFloat();
        mDiscountPrice = in.readFloat();
        mChargeChannel = in.readString();
        // The class loaders let readParcelable find the LiveBean and UserBean classes.
        mLive = in.readParcelable(LiveBean.class.getClassLoader());
        mUser = in.readParcelable(UserBean.class.getClassLoader());
    }



    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mStatus);
        dest.writeString(mOrderId);
        dest.writeLong(mTime);
        dest.writeLong(mEndTime);
        dest.writeFloat(mPrice);
        dest.writeFloat(mDiscountPrice);
        dest.writeString(mChargeChannel);
        dest.writeParcelable(mLive, flags);
        dest.writeParcelable(mUser, flags);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds objects through the protected Parcel
     * constructor.
     */
    public static final Creator<ChargeBean> CREATOR = new Creator<ChargeBean>() {
        @Override
        public ChargeBean createFromParcel(Parcel in) {
            return new ChargeBean(in);
        }

        @Override
        public ChargeBean[] newArray(int size) {
            return new ChargeBean[size];
        }
    };
}
