/*
 * Callback contract for the personal home page presenter: author data, a hot-article list, and hot
 * videos or live entries flagged by isLive, extending BaseLoadCallBack.
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.VideoBean;

import java.util.List;

interface PersonalHomePageCallBack extends BaseLoadCallBack {

    void onAuthorData(UserBean authorBean);

    void onHotArticleData(List<PostBean> beans);

    void onHotVideoOrLiveData(List<VideoBean> beans, boolean isLive);
}
