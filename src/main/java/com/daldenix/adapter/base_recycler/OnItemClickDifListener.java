/*
 * Callback for a list item click, with the view and its position.
 */
package com.daldenix.adapter.base_recycler;

import android.view.View;

public interface OnItemClickDifListener {

    void onItemClick(View view, int position);
}
