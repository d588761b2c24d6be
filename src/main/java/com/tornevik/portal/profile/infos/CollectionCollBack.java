/*
 * Delivers a parsed page of collected posts; failures arrive through the inherited
 * BaseLoadCallBack methods.
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.PostBean;

import java.util.List;

public interface CollectionCollBack extends BaseLoadCallBack {

    void onDataCallBack(List<PostBean> beans);
}
