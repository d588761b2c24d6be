/*
 * Receives posts from NpHjWlPresenter: refresh pages through onDataAnalytical, later pages through
 * onDataLoadMore, and failures through the inherited onDataFail.
 */
package com.tornevik.portal.news;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.PostBean;

import java.util.List;

public interface NpHjWlViewCallback extends BaseLoadCallBack {
    void onDataAnalytical(List<PostBean> news);
    void onDataLoadMore(List<PostBean> news);
}
