/*
 * Callback for LiveListPresenter, adding a page-plus-party delivery to whatever BaseLoadCallBack
 * declares.
 */
package com.tornevik.portal.richmedia.living;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.PartyBean;
import com.tornevik.portal.data.VideoBean;

import java.util.List;

public interface LiveListViewCallBack extends BaseLoadCallBack {
    public void onLivingListData(List<VideoBean> lists, PartyBean party);
}
