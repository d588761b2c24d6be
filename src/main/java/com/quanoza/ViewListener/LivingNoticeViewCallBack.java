/*
 * Callback for a live notice load, adding one VideoBean result to the shared load callbacks.
 */
package com.quanoza.ViewListener;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.VideoBean;

public interface LivingNoticeViewCallBack extends BaseLoadCallBack{
    void onLivingNoticeData(VideoBean videoBean);
}
