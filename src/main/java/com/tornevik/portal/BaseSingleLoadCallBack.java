/*
 * BasePresenter posts the resHandle object, possibly null, here on the main looper.
 */
package com.tornevik.portal;

public interface BaseSingleLoadCallBack<T> extends BaseLoadCallBack{
    /**
     * 加载一次性数据
     */
    void onDataLoad(T t);
}
