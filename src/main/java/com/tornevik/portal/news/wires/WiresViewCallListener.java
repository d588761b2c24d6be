/*
 * Callback through which the wire presenter delivers parsed posts; failures use inherited
 * onDataFail.
 */
package com.tornevik.portal.news.wires;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.PostBean;

import java.util.List;

interface WiresViewCallListener extends BaseLoadCallBack {

    void onWiresDataAnalytical(List<PostBean> postBeanList);

}
