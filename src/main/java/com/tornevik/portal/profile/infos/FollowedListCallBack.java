/*
 * Receives follow-list results: first pages and later pages arrive through separate methods, and
 * follow changes echo the value that was sent, "1" or "2".
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.UserBean;

import java.util.List;

public interface FollowedListCallBack extends BaseLoadCallBack {
    public void dataCallBack(List<UserBean> users, int fansconut);
    public void dataLoadMoreCallBack(List<UserBean> users, int fansconut);
    public void followSuccess(String followvalue);
    public void followFail(String followvalue);
}
