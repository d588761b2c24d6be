/*
 * Holds one live or course item, parsed from a JSON object and passed between Android components
 * as a Parcelable. The JSON constructor reads id, title, type, user, status, image and time for
 * every item, then branches on type: 300 reads only url, while any other type reads the text,
 * pricing, charge and release fields and a nested video. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them, and LiveAlbumBean appends its own fields after
 * these, so a new field goes at the same position in both methods.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Description:直播信息实体类
 */

public class LiveBean implements Parcelable {

	public String mTitle, mExtract, mImage, mTypeColor, mTypeName, status, videoId, url;
	public long mTime, mReleaseTime;
	public float mPrice;
	public String mRealPrice;
	public int mId, mType, mChargeStatus, mChargeCount, mWorkType;
	public VideoBean mVideo;
	public UserBean mUser;



	public LiveBean() {
	}

	public LiveBean(JSONObject object) {

		mId = object.optInt("id", 0);
		mTitle = object.optString("title", "");
		mType = object.optInt("type", 0);
		// A missing user still yields an empty UserBean, so mUser is never null after JSON
		// parsing.
		if (object.optJSONObject("user")==null){
			mUser=new UserBean();
		}else{
			mUser = new UserBean(object.optJSONObject("user"));
		}

		status=object.optString("status");
		mImage = object.optString("image", "");
		mTime = object.optLong("time", 0);
		// For type 300, mExtract, mTypeName, mTypeColor, mRealPrice, videoId and mVideo stay null
		// and the numeric fields outside this branch's common keys stay 0.
		if (mType == 300) {
			url = object.optString("url");
		} else {
			mExtract = object.optString("extract", "");
			mTypeName = object.optString("type_name", "");
			mWorkType = object.optInt("work_type", 0);
			mTypeColor = object.optString("type_color", "");
			mReleaseTime = object.optLong("release_time", 0);
			// price arrives as a string, such as "0.00", or a number, and is read as a float. A
			// missing, null, empty or non-numeric value gives 0.0.
			mPrice = (float) object.optDouble("price", 0.0);
			// real_price stays text, defaulting to "0", kept apart from the float mPrice.
			mRealPrice = object.optString("real_price", "0");
			mChargeCount = object.optInt("charge_count", 0);
			mChargeStatus = object.optInt("charge_status", 0);
			// As with user, a missing video yields an empty VideoBean rather than null.
			if (object.optJSONObject("video")==null){
				mVideo=new VideoBean();
			}else{
				mVideo = new VideoBean(object.optJSONObject("video"));
			}
			videoId = object.optString("video_id");
		}
	}

	public static final Parcelable.Creator<LiveBean> CREATOR = new Parcelable.Creator<LiveBean>() {
		@Override
		public LiveBean createFromParcel(Parcel in) {
			return new LiveBean(in);
		}

		@Override
		public LiveBean[] newArray(int size) {
			return new LiveBean[size];
		}
	};

	protected LiveBean(Parcel in) {
		mTitle = in.readString();
		mExtract = in.readString();
		mImage = in.readString();
		mTime = in.readLong();
		mReleaseTime = in.readLong();
		mPrice = in.readFloat();
		mRealPrice = in.readString();
		mChargeCount = in.readInt();
		mType = in.readInt();
		mChargeStatus = in.readInt();
		mTypeColor = in.readString();
		mTypeName = in.readString();
		// A null mVideo or mUser, possible for type 300 or after the no-arg constructor, was
		// written as a null marker and is read back as null.
		mVideo = in.readParcelable(VideoBean.class.getClassLoader());
		mUser = in.readParcelable(UserBean.class.getClassLoader());
		mId = in.readInt();
		mWorkType = in.readInt();
		status = in.readString();
		videoId = in.readString();
		url = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mTitle);
		dest.writeString(this.mExtract);
		dest.writeString(this.mImage);
		dest.writeLong(this.mTime);
		dest.writeLong(this.mReleaseTime);
		dest.writeFloat(this.mPrice);
		dest.writeString(this.mRealPrice);
		dest.writeInt(this.mChargeCount);
		dest.writeInt(this.mType);
		dest.writeInt(this.mChargeStatus);
		dest.writeString(this.mTypeColor);
		dest.writeString(this.mTypeName);
		dest.writeParcelable(this.mVideo, flags);
		dest.writeParcelable(this.mUser, flags);
		dest.writeInt(this.mId);
		dest.writeInt(this.mWorkType);
		dest.writeString(this.status);
		dest.writeString(this.videoId);
		dest.writeString(this.url);
	}

	@Override
	public String toString() {
		// Prints every field except mWorkType.
		return "liveBean{" +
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
				", mVideo=" + mVideo +
				", mUser=" + mUser +
				", mId=" + mId +
				", status='" + status + '\'' +
				", videoId='" + videoId + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
