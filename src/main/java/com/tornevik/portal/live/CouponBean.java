/*
 * Holds one coupon, built either from a server JSON object or from a Parcel so that it can be
 * passed between Android components. The JSON constructor reads each field with org.json opt
 * getters, so missing ints and longs become 0 and missing numbers read with optDouble become NaN.
 * writeToParcel and the Parcel constructor must keep the same field order, or the fields will be
 * read into the wrong places.
 */
package com.tornevik.portal.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornevik.portal.utils.JsonArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponBean implements Parcelable {
    public int mId;
    public int mType;
    public float mDiscount;
    /**
     * Read as seconds by CouponAdapter, which multiplies it by 1000.
     */
    public long mStartTime;
    public long mEndTime;
    public float mPrice;
    public float mSourcePrice;
    public float mdiscountPrice;
    public List<UseRangeBean> mUseRanges;
    /**
     * Not read from JSON, so it is set only when the bean is rebuilt from a Parcel.
     */
    public String mUseRange;

    public CouponBean() {

    }
    public CouponBean(JSONObject jsonObject){
        mId = jsonObject.optInt("id");
        mType = jsonObject.optInt("type");
        // A missing "discount" gives NaN. NaN is not <= 0.1f, so CouponAdapter shows it as the int
        // value 0.
        mDiscount = (float) jsonObject.optDouble("discount");
        mStartTime = jsonObject.optLong("start_time");
        mEndTime = jsonObject.optLong("end_time");
        mPrice = (float) jsonObject.optDouble("price");
        mSourcePrice = (float) jsonObject.optDouble("source_price");
        mdiscountPrice = (float) jsonObject.optDouble("discount_price");

        JSONArray rangeArray = jsonObject.optJSONArray("range");
        // mUseRanges stays null when "range" is absent or empty.
        if (rangeArray != null && rangeArray.length() > 0) {
            mUseRanges = new JsonArrayParser<UseRangeBean>(rangeArray).parasToObjects(new JsonArrayParser.JsonObjectParseIt<UseRangeBean>() {
                @Override
                public UseRangeBean parasJsonObject(JSONObject jsonObject) {
                    return new UseRangeBean(jsonObject);
                }
            });
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected CouponBean(Parcel in) {
        mId = in.readInt();
        mType = in.readInt();
        mDiscount = in.readFloat();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mPrice = in.readFloat();
        mSourcePrice = in.readFloat();
        mdiscountPrice = in.readFloat();
        mUseRange = in.readString();
        // null when no list was written
        mUseRanges = in.readArrayList(UseRangeBean.class.getClassLoader());
    }

    /**
     * Parcelable types must expose this field so that the platform can rebuild instances from a
     * Parcel.
     */
    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes is the contract with the Parcel constructor. Add or move
        // fields in both places together.
        parcel.writeInt(mId);
        parcel.writeInt(mType);
        parcel.writeFloat(mDiscount);
        parcel.writeLong(mStartTime);
        parcel.writeLong(mEndTime);
        parcel.writeFloat(mPrice);
        parcel.writeFloat(mSourcePrice);
        parcel.writeFloat(mdiscountPrice);
        parcel.writeString(mUseRange);
        // writeList writes each element through Parcel.writeValue, so UseRangeBean must be a type
        // that Parcel can write.
        parcel.writeList(mUseRanges);
    }

    /**
     * Leaves out both range fields.
     */
    @Override
    public String toString() {
        return "CouponBean{" +
                "mId=" + mId +
                ", mType=" + mType +
                ", mDiscount=" + mDiscount +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mPrice=" + mPrice +
                ", mSourcePrice=" + mSourcePrice +
                ", mdiscountPrice=" + mdiscountPrice +
                '}';
    }
}
