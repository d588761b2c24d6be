/*
 * Callback carrying the clicked view together with its post.
 */
package com.tornevik.portal.news;

import android.view.View;

import com.tornevik.portal.data.PostBean;

/**
 * item 图标点击回调
 */

public interface ItemIconClickListener {
    void onIconClick(View v , PostBean bean);
}
