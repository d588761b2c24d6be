/*
 * Holds a course type's id, name, icon and status, filled from a JSON object with 0 or an empty
 * string for missing keys, and carried through a Parcel.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Description:课程类型
 */

public class LiveTypeBean implements Parcelable {

	/**
	 * id : 1
	 * name : 开发
	 * status : 1
	 */

	public int mId, mStatus;
	public String mName, mIcon;


	public LiveTypeBean(JSONObject object) {
		mId = object.optInt("id", 0);
		mName = object.optString("name", "");
		mIcon =object.optString("icon", "");
		mStatus = object.optInt("status", 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads id, name, icon, status in this same order; changing one
		// method without the other shifts every later field.
		dest.writeInt(this.mId);
		dest.writeString(this.mName);
		dest.writeString(this.mIcon);
		dest.writeInt(this.mStatus);
	}

	protected LiveTypeBean(Parcel in) {
		this.mId = in.readInt();
		this.mName = in.readString();
		this.mIcon = in.readString();
		this.mStatus = in.readInt();
	}

	public static final Creator<LiveTypeBean> CREATOR = new Creator<LiveTypeBean>() {
		@Override
		public LiveTypeBean createFromParcel(Parcel source) {
			return new LiveTypeBean(source);
		}

		@Override
		public LiveTypeBean[] newArray(int size) {
			return new LiveTypeBean[size];
		}
	};
}
