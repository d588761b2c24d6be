/*
 * Callback for a post feed load that extends the shared load callbacks with three results: the
 * local data as a raw string, the parsed page pieces described in the comment below, and a list of
 * posts from a load-more request.
 */
package com.quanoza.ViewListener;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.ActivityBean;
import com.tornevik.portal.data.PostBean;

import java.util.ArrayList;
import java.util.List;

public interface PostsViewCallback extends BaseLoadCallBack {

    void onDataGet(String localData);

    /**
     * 布局：
     * mFullList-整个列表
     * mGroupsList-三等分
     * mBannerList-banner List
     * mBigNewsList-big news
     *
     * section
     * update time
     * mActivityList-活动
     */
    void onDataAnalytical(List<PostBean> fullList, List<List<PostBean>> groupsList, List<PostBean> bannerList,
                          List<PostBean> newsList, ArrayList<String> tagsList, List<String> sections, String timeString,
                          List<ActivityBean> activityCards);

    void onPostLoadMore(List<PostBean> list);

}
