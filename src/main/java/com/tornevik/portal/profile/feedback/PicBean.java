package com.tornevik.portal.profile.feedback;

/**
 * A picture attached to a feedback: its url and its attachment type (1 picture).
 */
public class PicBean {

    public String mUrl;
    public int mType;

    public PicBean(String url, int type) {
        mUrl = url;
        mType = type;
    }
}
