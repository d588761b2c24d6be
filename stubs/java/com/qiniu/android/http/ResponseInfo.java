// Stands in for Qiniu's ResponseInfo (com.qiniu.android.http): the status of an upload.
package com.qiniu.android.http;

public class ResponseInfo {
    /** The file could not be read or stored. */
    public static final int INVALID_FILE = -3;

    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + "}";
    }
}
