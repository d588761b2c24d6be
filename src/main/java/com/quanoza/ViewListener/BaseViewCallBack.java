/*
 * Reports a failed data load by an int type code and optional extra arguments.
 */
package com.quanoza.ViewListener;

public interface BaseViewCallBack {

    void onDataFail(int type, Object... args);
}
