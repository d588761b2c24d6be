/*
 * Callback for a banner image tap, given the tapped view, its bean, and its position.
 */
package com.quanoza.view.banner;

import android.view.View;

import com.tornevik.portal.data.VideoBean;

public interface ImageCycleViewListener {
    void onImageClick( View v, VideoBean data, int position );
}
