/*
 * Receives icon selection results: a local photo path through onLocalSuccess or a URL through
 * onSuccess.
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.BaseLoadCallBack;

/**
 * ================================================
 * 功能:(选择头像回调)
 * ================================================
 */
public interface SelectedIconCallBack extends BaseLoadCallBack {
    void onLocalSuccess(String photoPath);

    void onSuccess(String url);
}
