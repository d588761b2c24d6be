/*
 * Holds one video entry parsed from a server JSON object and carried between Android components as
 * a Parcelable. The JSON constructor always reads id, title, type, url and extract. It then
 * branches on type to fill either the image and time pair or the richer video fields, which
 * include a UserBean owner and guest and host lists built through JsonArrayParser. writeToParcel
 * and the Parcel constructor exchange the same fields in the same positional order, so a field
 * added to one must be added to the other at the same place. Fields that a branch skips keep Java
 * defaults: null references and zero numbers.
 */
package com.tornevik.portal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornevik.portal.utils.JsonArrayParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoBean implements Parcelable {

    /**
     * Leaves every field at its Java default; callers fill it through the setters.
     */
    public VideoBean() {

    }

    /**
     * optString yields an empty string and optInt or optLong yields 0 for a missing key, so a
     * sparse JSON object still produces a bean without throwing.
     */
    public VideoBean(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        // A missing "type" key gives 0, which is not 300, so such an object takes the full video
        // branch below.
        type = json.optInt("type");
        url = json.optString("url");
        extract = json.optString("extract");
        // type 300 carries only an image and a time; other types carry the full video data
        if (type == 300) {
            image = json.optString("image");
            time = json.optString("time");
        } else {
            order = json.optInt("order");
            room_id = json.optString("room_id");
            image_v = json.optString("image_v");
            image_h = json.optString("image_h");
            // length and is_follow default to -1 when the key is missing, so a real value of 0
            // stays distinguishable from absence.
            length = json.optInt("length",-1);
            viewer_count = json.optInt("viewer_count");
            start_time = json.optLong("start_time");
            is_follow = json.optInt("is_follow",-1);
            play_count = json.optInt("play_count");
            user = new UserBean(json.optJSONObject("user"));
            // optJSONArray returns null when the key is missing or holds a non-array, which leaves
            // guest and host null rather than empty lists.
            JSONArray guestJarr = json.optJSONArray("guest");
            JSONArray hostJarr = json.optJSONArray("host");
            if (guestJarr != null) {
                // The anonymous callback turns one element object into a UserBean, and
                // JsonArrayParser uses it to build the typed list; the host block below repeats
                // the same shape.
                guest = new JsonArrayParser<>(guestJarr)
                        .parasToObjects(new JsonArrayParser.JsonObjectParseIt<UserBean>() {
                    @Override
                    public UserBean parasJsonObject(JSONObject jb) {
                        return new UserBean(jb);
                    }
                });
            }
            if (hostJarr != null) {
                host = new JsonArrayParser<>(hostJarr)
                        .parasToObjects(new JsonArrayParser.JsonObjectParseIt<UserBean>() {
                            @Override
                            public UserBean parasJsonObject(JSONObject jb) {
                                return new UserBean(jb);
                            }
                        });
            }
        }
    }

    /**
     * Reads fields positionally, so this order must match writeToParcel exactly; a mismatch shifts
     * every later read onto the wrong value.
     */
    protected VideoBean(Parcel in) {
        id = in.readString();
        order = in.readInt();
        room_id = in.readString();
        image_v = in.readString();
        image_h = in.readString();
        length = in.readInt();
        type = in.readInt();
        title = in.readString();
        time = in.readString();
        extract = in.readString();
        url = in.readString();
        viewer_count = in.readInt();
        start_time = in.readLong();
        is_follow = in.readInt();
        play_count = in.readInt();
        image = in.readString();
        // The UserBean class loader lets the framework find the nested Parcelable's class when
        // unmarshalling.
        user = in.readParcelable(UserBean.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a bean with no
        // guest or host list round-trips with null rather than an empty list.
        guest = in.createTypedArrayList(UserBean.CREATOR);
        host = in.createTypedArrayList(UserBean.CREATOR);
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild beans from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public List<UserBean> getGuest() {
        return guest;
    }

    public void setGuest(List<UserBean> guest) {
        this.guest = guest;
    }

    public List<UserBean> getHost() {
        return host;
    }

    public void setHost(List<UserBean> host) {
        this.host = host;
    }

    /**
     * These fields belong to the full video branch; for type 300 beans they stay at their defaults
     * unless a setter fills them later.
     */
    private String id;
    private int order;
    private String room_id;
    private String image_v;
    private String image_h;
    private int length;
    private UserBean user;

    private List<UserBean> guest;
    private List<UserBean> host;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getRoomId() {
        return room_id;
    }

    public void setRoomId(String room_id) {
        this.room_id = room_id;
    }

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

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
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

    public int getViewerCount() {
        return viewer_count;
    }

    public void setViewerCount(int viewer_count) {
        this.viewer_count = viewer_count;
    }

    public long getStartTime() {
        return start_time;
    }

    public void setStartTime(long start_time) {
        this.start_time = start_time;
    }

    public int getIsTollow() {
        return is_follow;
    }

    public void setIsTollow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getPlayCount() {
        return play_count;
    }

    public void setPlayCount(int play_count) {
        this.play_count = play_count;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Selects the branch in the JSON constructor: 300 fills only image and time, and any other
     * value fills the video fields.
     */
    private int type;
    private String title;

    private String time;
    private String extract;
    private String url;
    private int viewer_count;
    private long start_time;
    private int is_follow;
    private int play_count;

    private String image;


    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(order);
        dest.writeString(room_id);
        dest.writeString(image_v);
        dest.writeString(image_h);
        dest.writeInt(length);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(extract);
        dest.writeString(url);
        dest.writeInt(viewer_count);
        dest.writeLong(start_time);
        dest.writeInt(is_follow);
        dest.writeInt(play_count);
        dest.writeString(image);
        // writeParcelable records the class name with the data so readParcelable can reconstruct
        // the user, and a null user is written as a null marker.
        dest.writeParcelable(user, flags);
        dest.writeTypedList(guest);
        dest.writeTypedList(host);
    }

    @Override
    public String toString() {
        // Builds a debugging description that includes the nested user and the guest and host
        // lists through their own toString.
        return "VideoBean{" +
                "id='" + id + '\'' +
                ", order=" + order +
                ", room_id='" + room_id + '\'' +
                ", image_v='" + image_v + '\'' +
                ", image_h='" + image_h + '\'' +
                ", length=" + length +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", extract='" + extract + '\'' +
                ", url='" + url + '\'' +
                ", viewer_count=" + viewer_count +
                ", start_time=" + start_time +
                ", is_follow=" + is_follow +
                ", play_count=" + play_count +
                ", image='" + image + '\'' +
                ", user=" + user +
                ", guest=" + guest +
                ", host=" + host +
                '}';
    }
}
