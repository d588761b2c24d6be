// Stands in for Hyphenate's EMValueCallBack (com.hyphenate).
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
