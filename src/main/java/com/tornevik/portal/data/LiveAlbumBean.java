/*
 * Extends LiveBean with an album's live count, two price texts and its list of contained LiveBean
 * items, built from JSON and carried through an Android Parcel. The JSON constructor lets LiveBean
 * parse the shared keys first, then fills mLives and, unless the type is 300, the count and
 * prices. The Parcel constructor reads the superclass fields, then these, in the order
 * writeToParcel writes them.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldenix.utils.Logger;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveAlbumBean extends LiveBean {

	/**
	 * id : 123
	 * title : 财经 名字自定义义
	 * type : 200
	 * extract : 中年男人
	 * time : 1472997326
	 * play_count : 0
	 * live_count : 10
	 * price_show : 免费
	 * total_price : 免费
	 * lives : [{"title":"table animation","real_price":"0","price":"0.00","charge_status":0,"release_time":1527668143,"extract":"完成3d场景与平面场景切换及动画效果","id":379,"video_id":"3d6bb701b4d17a15","type":100,"user":{"id":330},"charge_count":0,"time":1532589795,"status":"0","work_type":1,"type_name":"开发","type_color":"#005de7"}]
	 */
	public int mLiveCount;
	public String mPriceShow, mTotalPrice;
	public List<LiveBean> mLives;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.mLiveCount);
		dest.writeString(this.mPriceShow);
		dest.writeString(this.mTotalPrice);
		// always written so the reader stays in step; a null list is written as -1
		dest.writeList(mLives);
	}

	public LiveAlbumBean() {
	}

	@SuppressWarnings("unchecked")
	protected LiveAlbumBean(Parcel in) {
		super(in);
		this.mLiveCount = in.readInt();
		this.mPriceShow = in.readString();
		this.mTotalPrice = in.readString();
		// Elements written by writeList are rebuilt through their own Parcelable creators, found
		// by class name with this class loader; a list written as null comes back null.
		mLives = in.readArrayList(LiveAlbumBean.class.getClassLoader());
	}

	/**
	 * Declared here because the inherited LiveBean CREATOR would rebuild only a LiveBean and leave
	 * the album fields unread.
	 */
	public static final Parcelable.Creator<LiveAlbumBean> CREATOR = new Parcelable.Creator<LiveAlbumBean>() {
		@Override
		public LiveAlbumBean createFromParcel(Parcel source) {
			return new LiveAlbumBean(source);
		}

		@Override
		public LiveAlbumBean[] newArray(int size) {
			return new LiveAlbumBean[size];
		}
	};

	public LiveAlbumBean(JSONObject object) {
		super(object);
		JSONArray jar = object.optJSONArray("lives");
		// A missing or empty lives array leaves mLives null, not an empty list.
		if (null != jar && jar.length() > 0) {
			JsonArrayParser<LiveBean> jsonArrayParser = new JsonArrayParser<LiveBean>(jar);
			mLives = jsonArrayParser.parasToObjects(new JsonArrayParser.JsonObjectParseIt<LiveBean>() {
				@Override
				public LiveBean parasJsonObject(JSONObject jb) {
					return new LiveBean(jb);
				}
			});
		}
		// Type 300 skips these, leaving the count 0 and both prices null, matching LiveBean, which
		// reads only url for that type.
		if (mType != 300) {
			mLiveCount = object.optInt("live_count");
			mPriceShow = object.optString("price_show");
			mTotalPrice = object.optString("total_price");
			// optDouble yields NaN when total_price is a non-numeric text.
			Logger.i(1,"mTotalPrice:",mTotalPrice,object.optDouble("total_price"));
		}
	}

	@Override
	public String toString() {
		// Prints the inherited fields except mVideo, mUser and mWorkType, then the album fields.
		return "LiveAlbumBean{" +
				"mTitle='" + mTitle + '\'' +
				", mExtract='" + mExtract + '\'' +
				", mImage='" + mImage + '\'' +
				", mTime=" + mTime +
				", mReleaseTime=" + mReleaseTime +
				", mPrice=" + mPrice +
				", mRealPrice='" + mRealPrice + '\'' +
				", mChargeCount=" + mChargeCount +
				", mType=" + mType +
				", mChargeStatus=" + mChargeStatus +
				", mTypeColor='" + mTypeColor + '\'' +
				", mTypeName='" + mTypeName + '\'' +
				", mId=" + mId +
				", status='" + status + '\'' +
				", videoId='" + videoId + '\'' +
				", url='" + url + '\'' +
				"mLiveCount=" + mLiveCount +
				", mPriceShow='" + mPriceShow + '\'' +
				", mTotalPrice='" + mTotalPrice + '\'' +
				", mLives='" + mLives + '\'' +
				'}';
	}
}
