/*
 * Callback for a tap on an item's icon, given the item view and its post.
 */
package com.tornevik.portal;

import android.view.View;

import com.tornevik.portal.data.PostBean;

public interface ItemIconClickListener {

    public void onIconClick(View itemView, PostBean post);
}
