/*
 * View contract for the news screen: one call shows the loaded NewsBean and one shows the failure
 * state.
 */
package com.tornevik.portal.news;

import com.tornevik.portal.data.NewsBean;
import com.tornevik.portal.tools.MvpViewCallback;

public interface NewsViewCallback extends MvpViewCallback<NewsPresenter> {

    void onNewsDataSuccessShowView(NewsBean newsBean);

    void onNewsDataErrorShowView();
}
