/*
 * Click listener for a banner item, passing the clicked view and its post.
 */
package com.quanoza.ViewListener;

import android.view.View;

import com.tornevik.portal.data.PostBean;

public interface PostBannerClickListener {

    void onBangItemClick(View view, PostBean bean);

}
