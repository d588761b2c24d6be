/*
 * Click listener for the kinds of entries in a post list, passing the clicked post or activity
 * together with the view, a drawable or a flag as each entry kind needs.
 */
package com.quanoza.ViewListener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tornevik.portal.data.ActivityBean;
import com.tornevik.portal.data.PostBean;

public interface PostItemClickListener {

    void onItemClick(View view, int position, PostBean bean);

    void onBigNewsItemClick(View view, PostBean bean);

    void onHeiNoDetailClick(View view, Drawable drawable, boolean isVideo, PostBean bean);

    void onActivityDetailClick(View view, Drawable drawable, boolean isViewVisible, ActivityBean bean);

    void onBangItemClick(View view, PostBean bean);

    void onHeiNoListDetailClick(boolean isVideo, PostBean bean);
}
