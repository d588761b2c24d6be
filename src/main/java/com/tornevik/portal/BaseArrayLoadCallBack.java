/*
 * BasePresenter calls onDataArrayLoad for a first page and onMoreArrayDataLoad once last_id is
 * positive.
 */
package com.tornevik.portal;

import java.util.List;

public interface BaseArrayLoadCallBack<T> extends BaseLoadCallBack {
    /**
     * 首次加载数据
     */
    void onDataArrayLoad(List<T> t);

    /**
     * 加载更多的数据
     */
    void onMoreArrayDataLoad(List<T> t);

    void onCancelChargeSuccess();
}
