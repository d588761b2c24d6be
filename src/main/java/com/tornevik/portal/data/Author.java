/*
 * Holds a post's author, built from JSON or restored from a Parcel. writeToParcel and the Parcel
 * constructor must keep id, name and photo in the same order.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The "author" object of a post. A null object gives an empty author.
 */
public class Author implements Parcelable {

    private String id;
    private String name;
    private String photo;

    /**
     * A null object leaves all three fields null, so the getters return null. A present object
     * with a missing key gives "" instead, as optString does.
     */
    public Author(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            name = json.optString("name");
            photo = json.optString("photo");
        }
    }

    protected Author(Parcel in) {
        id = in.readString();
        name = in.readString();
        photo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(photo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an Author through the Parcel constructor when one is read back from a Parcel.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
