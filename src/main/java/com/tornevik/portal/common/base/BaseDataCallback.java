/*
 * Callback contract that reports success or error results for a numbered action.
 */
package com.tornevik.portal.common.base;

public interface BaseDataCallback {
    void onDataSuccess(int action, Object... result);

    void onDataError(int action, Object... result);
}
