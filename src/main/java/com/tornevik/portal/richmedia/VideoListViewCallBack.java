/*
 * Receives VideoListPresenter's results: the three home sections at once, a page of more videos,
 * or a failure code.
 */
package com.tornevik.portal.richmedia;

import com.tornevik.portal.data.VideoBean;

import java.util.List;

public interface VideoListViewCallBack {
    void onAllDataGet(List<VideoBean> bannerList, List<VideoBean> partyList, List<VideoBean> videoList);

    void onDataFail(int errorcode, Object... objects);

    void onVideoLoadMore(List<VideoBean> videoBeans);
}
