/*
 * Holds one pushed post parsed from a JSON object, passed between Android components as a
 * Parcelable, and sorted and compared as a value. The JSON constructor reads scalar keys with opt
 * calls, takes only the first tag's id and name, and wraps the user and author objects in UserBean
 * and Author. writeToParcel and the Parcel constructor move every field except the raw userObject
 * and authorObject, so a parceled copy keeps only the wrapped beans. compareTo orders posts by
 * numeric time, while equals and hashCode look only at id.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:推送实体类
 */

public class PostBean implements Parcelable, Comparable<PostBean> {


    /**
     * Android rebuilds a PostBean from a Parcel through this creator and the protected Parcel
     * constructor.
     */
    public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {
        @Override
        public PostBean createFromParcel(Parcel in) {
            return new PostBean(in);
        }

        @Override
        public PostBean[] newArray(int size) {
            return new PostBean[size];
        }
    };
    /**
     * Filled only from the first element of the tag array; both stay null when that array is
     * missing or empty.
     */
    public String getTagId() {return tagId;}
    public void setTagId(String tagId) {this.tagId = tagId;}

    public String getTagName() {return tagName;}
    public void setTagName(String tagName) {this.tagName = tagName;}
    /**
     * 主键id
     */
    private String id;
    /**
     * 类型
     */
    private int type;
    /**
     * 标题
     */
    private String title;
    private String extract;
    /**
     * 跳转链接
     */
    private String url;
    /**
     * 推荐语
     */
    private String tip;
    /**
     * 发布时间
     */
    private String time;
    //更新最新文章的时间
    private String time_modified;
    /**
     * 总阅读时长
     */
    private String totalReadTime;
    /**
     * 作者
     */
    private JSONObject userObject;
    /**
     * The raw user and author JSON are read back only by toString and are not parceled.
     */
    private JSONObject authorObject;
    /**
     * 评论总数
     */
    private int commentCount;
    /**
     * 点赞总数
     */
    private int okCount;
    private int keepCount;
    /**
     * 是否点赞
     */
    private int isOk;
    /**
     * 是否保存
     */
    private int isKeep;
    /**
     * 第一个tag的ID
     */
    private String tagId;
    /**
     * 第一个tag的标签
     */
    private String tagName;
    /**
     * 来源id
     */
    private int sourceParent;
    /**
     * 被转发时的用户信息
     */
    private String sourceParentUser;
    /**
     * 图片
     */
    private String image;
    private String content;
    /**
     * 用户个体信息
     */
    private UserBean user;
    /**
     * user and author are both parceled, so UserBean and Author must be Parcelable.
     */
    private Author author;


    /**
     * Leaves every field at its default, null for strings and beans and 0 for numbers; getTime
     * then returns "0".
     */
    public PostBean() {
    }

    public PostBean(JSONObject object) {
        // A null object gives the same defaults as the no-arg constructor, so user and author stay
        // null.
        if (object != null) {
            // optString returns an empty string for a missing key, so ids and texts read from JSON
            // are never null.
            id = object.optString("id");
            type = object.optInt("type");
            extract = object.optString("extract");
            title = object.optString("title");
            url = object.optString("url");
            image = object.optString("image");
            tip = object.optString("tip");
            content = object.optString("content");
            time = object.optString("time");

            // getJSONArray throws when tag is missing or not an array, and getJSONObject(0) throws
            // when it is empty or its first element is not an object; the catch prints the trace
            // and parsing continues with tagId and tagName null.
            try {
                JSONArray tagArray = object.getJSONArray("tag");
                tagId = tagArray.getJSONObject(0).optString("id");
                tagName = tagArray.getJSONObject(0).optString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            time_modified = object.optString("time_modified");
            totalReadTime = object.optString("total_read_time");
            userObject = object.optJSONObject("user");

            // Counts and flags default to -1 when missing or non-numeric, so -1 tells an absent
            // value apart from a real 0.
            commentCount = object.optInt("comment_count", -1);
            okCount = object.optInt("ok_count", -1);
            keepCount = object.optInt("keep_count", -1);
            isOk = object.optInt("is_ok", -1);
            isKeep = object.optInt("is_keep", -1);
            sourceParent = object.optInt("source_parent", -1);
            sourceParentUser = object.optString("source_parent_user");

            // userObject may be null when user is missing; it is passed to UserBean as is.
            user = new UserBean(userObject);

            authorObject = object.optJSONObject("author");
            author = new Author(authorObject);
        }
    }

    /**
     * Reads in writeToParcel's exact order; userObject and authorObject are not carried, so
     * toString of a copy shows them as null.
     */
    protected PostBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        title = in.readString();
        extract = in.readString();
        url = in.readString();
        time = in.readString();
        totalReadTime = in.readString();

        commentCount = in.readInt();
        okCount = in.readInt();
        keepCount = in.readInt();
        isOk = in.readInt();
        isKeep = in.readInt();
        sourceParent = in.readInt();
        sourceParentUser = in.readString();
        image = in.readString();
        content = in.readString();
        // A null user or author was written as a null marker and comes back null.
        user = in.readParcelable(UserBean.class.getClassLoader());
        author = in.readParcelable(Author.class.getClassLoader());
        tip = in.readString();
        time_modified = in.readString();

        tagId = in.readString();
        tagName = in.readString();
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSourceParent() {
        return sourceParent;
    }

    public void setSourceParent(int source) {
        this.sourceParent = source;
    }
    public String getSourceParentUser() {return sourceParentUser;}
    public void setSourceParentUser(String sourceUser) {this.sourceParentUser = sourceUser;}
    public int getCommentCount() {
        return commentCount;
    }
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getKeepCount() {return keepCount;}
    public void setKeepCount(int keepCount) {this.keepCount = keepCount;}
    public int getOkCount() {
        return okCount;
    }
    public void setOkCount(int okCount) {
        this.okCount = okCount;
    }

    public int getIsOk() {
        return isOk;
    }
    public void setIsOk(int isOk) {
        this.isOk = isOk;
    }

    public int getIsKeep() {return isKeep;}
    public void setIsKeep(int isKeep) {this.isKeep = isKeep;}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtract() {
        return extract;
    }

    public void setExtract(String extract) {
        this.extract = extract;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An empty or null time reads as "0" so compareTo can parse it; a non-empty non-numeric time
     * still makes Long.valueOf throw NumberFormatException.
     */
    public String getTime() {
        return TextUtils.isEmpty(time) ? "0" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotalReadTime() {
        return totalReadTime;
    }

    public void setTotalReadTime(String total_read_time) {
        this.totalReadTime = total_read_time;
    }

    /**
     * Null for posts built by the no-arg constructor or from a null JSON object.
     */
    public UserBean getUser() {
        return user;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly; a new field goes at the same position
     * in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(extract);
        dest.writeString(url);
        dest.writeString(time);
        dest.writeString(totalReadTime);

        dest.writeInt(commentCount);
        dest.writeInt(okCount);
        dest.writeInt(keepCount);
        dest.writeInt(isOk);
        dest.writeInt(isKeep);
        dest.writeInt(sourceParent);
        dest.writeString(sourceParentUser);
        dest.writeString(image);
        dest.writeString(content);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(author, flags);
        dest.writeString(tip);
        dest.writeString(time_modified);
        dest.writeString(tagId);
        dest.writeString(tagName);
    }

    @Override
    public String toString() {
        return "PostBean{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", extract='" + extract + '\'' +
                ", url='" + url + '\'' +
                ", tip='" + tip + '\'' +
                ", time='" + time + '\'' +
                ", time_modified='" + time_modified + '\'' +
                ", totalReadTime='" + totalReadTime + '\'' +
                ", userObject=" + userObject +
                ", authorObject=" + authorObject +
                ", commentCount=" + commentCount +
                ", okCount=" + okCount +
                ", keepCount=" + keepCount +
                ", isOk=" + isOk +
                ", isKeep=" + isKeep +
                ", tagId='" + tagId + '\'' +
                ", tagName='" + tagName + '\'' +
                ", sourceParent=" + sourceParent +
                ", sourceParentUser='" + sourceParentUser + '\'' +
                ", image='" + image + '\'' +
                ", content='" + content + '\'' +
                ", user=" + user +
                ", author=" + author +
                '}';
    }

    @Override
    public int compareTo(@NonNull PostBean o) {
        // Compares as longs: "1513160939" sorts after "1513160000", and "100" after "99", which
        // string order would reverse. Posts with equal times compare as 0 even with different ids,
        // so a sorted set keeps one of them while a HashSet, going by id, keeps both.
        return Long.valueOf(getTime()).compareTo(Long.valueOf(o.getTime()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostBean postBean = (PostBean) o;
        // TextUtils.equals counts two null ids as equal, so two posts both built from null JSON
        // are equal.
        return TextUtils.equals(getId(), postBean.getId());
    }

    @Override
    public int hashCode() {
        // Hashing the id alone keeps hashCode consistent with equals; a null id gives a fixed
        // hash.
        return Objects.hash(getId());
    }
}
