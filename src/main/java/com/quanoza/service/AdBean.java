package com.quanoza.service;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The splash ad from ads/ads, kept under SP "adBean". start and end are in seconds; show_type "0"
 * shows the image, "1" the video.
 */
public class AdBean implements Serializable {
    public String id;
    public int type;
    public String object_type;
    public String url;
    public String show_type;
    public int showTime;
    public long start;
    public long end;
    public String image;
    public String video;

    public AdBean(JSONObject jb) {
        id = jb.optString("id");
        type = jb.optInt("type");
        object_type = jb.optString("object_type");
        url = jb.optString("url");
        show_type = jb.optString("show_type");
        showTime = jb.optInt("show_time");
        start = jb.optLong("start");
        end = jb.optLong("end");
        image = jb.optString("image");
        video = jb.optString("video");
    }

    /** Same ad when every field matches, so a changed image, video or period counts as a new ad. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdBean)) {
            return false;
        }
        AdBean b = (AdBean) o;
        return type == b.type && showTime == b.showTime && start == b.start && end == b.end
                && id.equals(b.id) && object_type.equals(b.object_type) && url.equals(b.url)
                && show_type.equals(b.show_type) && image.equals(b.image) && video.equals(b.video);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
