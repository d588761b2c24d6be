/*
 * Carries one user's profile and counters. It is filled from a server JSON object, passed between
 * screens as a Parcelable and stored as a Serializable. The Parcel constructor and writeToParcel
 * handle the thirteen fields in one fixed order, so a new field must go at the same place in both.
 * Some fields have two accessor names: id, nickname and is_follow. Counts and flags are ints, and
 * getIsHasPassword is the only getter that turns one into a boolean.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user as the server sends it (login "data", check_token "data", and the "user" object inside
 * posts, lives, videos and messages). The login token comes beside "data" and is set by the
 * caller. Serializable so that UserManager can keep it through DataUtils.
 */
public class UserBean implements Parcelable, Serializable {

    private String id;
    private String token;
    private String phone;
    private String photo;
    private String nickname;
    private String sign;
    private String extract;
    private String tip;
    private int follow_count;
    private int comment_count;
    private int collection_count;
    private int is_follow;
    private int is_has_password;

    /**
     * Leaves every field null or 0. UserManager.getUser hands out such a bean when no user is
     * saved, so callers get a null id and token rather than a null bean.
     */
    public UserBean() {
    }

    /**
     * A null object (no "user" key) gives an empty bean.
     */
    public UserBean(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString gives "" for a missing key and optInt gives 0. A partial object, such as a
        // "user" carrying only some keys, still yields a bean with no nulls.
        id = json.optString("id");
        token = json.optString("token");
        phone = json.optString("phone");
        photo = json.optString("photo");
        nickname = json.optString("nickname");
        sign = json.optString("sign");
        extract = json.optString("extract");
        tip = json.optString("tip");
        follow_count = json.optInt("follow_count");
        comment_count = json.optInt("comment_count");
        collection_count = json.optInt("collection_count");
        is_follow = json.optInt("is_follow");
        is_has_password = json.optInt("is_has_password");
    }

    /**
     * Must mirror writeToParcel exactly: eight strings, then five ints. Swapping two reads would
     * put, say, the phone into the photo field without any error.
     */
    protected UserBean(Parcel in) {
        id = in.readString();
        token = in.readString();
        phone = in.readString();
        photo = in.readString();
        nickname = in.readString();
        sign = in.readString();
        extract = in.readString();
        tip = in.readString();
        follow_count = in.readInt();
        comment_count = in.readInt();
        collection_count = in.readInt();
        is_follow = in.readInt();
        is_has_password = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(phone);
        dest.writeString(photo);
        dest.writeString(nickname);
        dest.writeString(sign);
        dest.writeString(extract);
        dest.writeString(tip);
        dest.writeInt(follow_count);
        dest.writeInt(comment_count);
        dest.writeInt(collection_count);
        dest.writeInt(is_follow);
        dest.writeInt(is_has_password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * The same value as getId.
     */
    public String getUserId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Sets the field that getPhoto reads; UserManager.Updater calls it when a new photo is
     * applied.
     */
    public void setUser_photo(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The same value as getNickname.
     */
    public String getName() {
        return nickname;
    }

    public void setUser_nickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public String getExtract() {
        return extract;
    }

    public String getTip() {
        return tip;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getCollection_count() {
        return collection_count;
    }

    /**
     * 1 when the logged-in user follows this user, else 0.
     */
    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int isFollow) {
        this.is_follow = isFollow;
    }

    /**
     * The same value as getIs_follow.
     */
    public int getIsFollow() {
        return is_follow;
    }

    public void setIsFollow(int isFollow) {
        this.is_follow = isFollow;
    }

    /**
     * True only for exactly 1. A 0, a missing key (read as 0) or any other number gives false.
     */
    public boolean getIsHasPassword() {
        return is_has_password == 1;
    }

    /**
     * 1 when the user has set a password, else 0.
     */
    public void setIsHasPassword(int isHasPassword) {
        this.is_has_password = isHasPassword;
    }
}
