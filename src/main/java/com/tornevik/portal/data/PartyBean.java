/*
 * Holds one party item's name, play count, type, two images and extract, filled from a JSON
 * object, passed through a Parcel and exposed by getters and setters. optString gives an empty
 * string and optInt gives 0 for a missing key, so a JSON-built instance has no null field.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PartyBean implements Parcelable {

    private String name;
    private int play_count;
    private int type;
    private String image_v;
    private String image_h;
    private String extract;

    /**
     * object must not be null, since the first opt call would throw NullPointerException.
     */
    public PartyBean(JSONObject object) {
        name = object.optString("name");
        play_count = object.optInt("play_count");
        type = object.optInt("type");
        image_v = object.optString("image_v");
        image_h = object.optString("image_h");
        extract = object.optString("extract");
    }


    protected PartyBean(Parcel in) {
        name = in.readString();
        play_count = in.readInt();
        type = in.readInt();
        image_v = in.readString();
        image_h = in.readString();
        extract = in.readString();
    }

    public static final Creator<PartyBean> CREATOR = new Creator<PartyBean>() {
        @Override
        public PartyBean createFromParcel(Parcel in) {
            return new PartyBean(in);
        }

        @Override
        public PartyBean[] newArray(int size) {
            return new PartyBean[size];
        }
    };

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getPlayCount() {
        return play_count;
    }
    public void setPlayCount(int play_count) {
        this.play_count = play_count;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    /**
     * getImageVertical and getImageHorizontal return image_v and image_h; the JSON keys match the
     * field names, not these method names.
     */
    public String getImageVertical() {
        return image_v;
    }
    public void setImageVertical(String image_v) {
        this.image_v = image_v;
    }

    public String getImageHorizontal() {
        return image_h;
    }
    public void setImageHorizontal(String image_h) {
        this.image_h = image_h;
    }

    public String getExtract() {
        return extract;
    }
    public void setExtract(String extract) {
        this.extract = extract;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order: name, play_count, type, image_v, image_h,
        // extract.
        dest.writeString(name);
        dest.writeInt(play_count);
        dest.writeInt(type);
        dest.writeString(image_v);
        dest.writeString(image_h);
        dest.writeString(extract);
    }
}
