/*
 * Built either from a search result JSON object or from a Parcel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.tornevik.portal.search;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One search hit (an article or a wire): id, type, title (may hold highlight HTML), time in Unix
 * seconds and its tag's name.
 */
public class SearchBean implements Parcelable {

    private String id;
    private int type;
    private String title;
    private String time;
    private String tag;

    /**
     * optString gives "" and optInt gives 0 for a missing key, so an incomplete result still
     * yields a bean with non-null strings.
     */
    public SearchBean(JSONObject json) {
        id = json.optString("id");
        type = json.optInt("type");
        title = json.optString("title");
        time = json.optString("time");
        tag = json.optString("tag");
    }

    /**
     * Read order must stay id, type, title, time, tag, the same as writeToParcel.
     */
    protected SearchBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        title = in.readString();
        time = in.readString();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild the bean on the receiving side, for single beans and for
     * typed arrays.
     */
    public static final Creator<SearchBean> CREATOR = new Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getTag() {
        return tag;
    }
}
