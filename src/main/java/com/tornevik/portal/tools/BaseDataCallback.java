/*
 * Generic result callback: an integer code plus any number of untyped payload arguments.
 */
package com.tornevik.portal.tools;

public interface BaseDataCallback {
    void onDataSuccess(int type, Object... args);
    void onDataError(int type, Object... args);
}
