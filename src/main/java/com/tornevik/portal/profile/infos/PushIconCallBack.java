/*
 * Load callback whose success signal carries no result data.
 */
package com.tornevik.portal.profile.infos;

import com.tornevik.portal.BaseLoadCallBack;

public interface PushIconCallBack extends BaseLoadCallBack {
    void onSuccess();
}
