package com.quanoza.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A failed request kept by MainService for a later retry; method 2 is GET, anything else POST. */
public class HttpRetryBean implements Serializable {
    private HashMap<String, String> mMap;
    private String mUrl;
    private int mMethod;

    public Map<String, String> getMap() {
        return mMap;
    }

    public void setMap(Map<String, String> map) {
        mMap = new HashMap<>(map);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getMethod() {
        return mMethod;
    }
}
