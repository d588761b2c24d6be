/*
 * Receives a load result as varargs; BasePresenter passes its single resHandle object here.
 */
package com.tornevik.portal;

public interface BaseAllLoadCallBack extends BaseLoadCallBack {
    void onDataAllLoad(Object... obj);
}
