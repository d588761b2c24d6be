/*
 * Receives album lists from an initial load and from load-more pages, on top of BaseLoadCallBack.
 */
package com.tornevik.portal.live;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.LiveAlbumBean;

import java.util.List;

public interface LiveAlbumCallback extends BaseLoadCallBack {
    void onDataGet(List<LiveAlbumBean> liveAlbumBeen);

    void onLoadMore(List<LiveAlbumBean> liveAlbumBeen);
}
