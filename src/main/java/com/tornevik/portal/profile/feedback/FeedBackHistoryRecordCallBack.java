/*
 * Callback for the history-list presenter: a first page, an appended page, and onDataEmpty;
 * onDataFail comes from BaseLoadCallBack.
 */
package com.tornevik.portal.profile.feedback;

import com.tornevik.portal.BaseLoadCallBack;

import java.util.List;

public interface FeedBackHistoryRecordCallBack extends BaseLoadCallBack {

    void onHistoryRecordData(List<FeedbackBean> beanList,int pageCount);

    void onHistoryRecordLoadMore(List<FeedbackBean> beanList,int pageCount);

    void onDataEmpty();
}
