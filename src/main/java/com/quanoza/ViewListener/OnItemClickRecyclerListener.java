/*
 * Callback receiving a clicked item's view and its position in the list.
 */
package com.quanoza.ViewListener;

import android.view.View;

public interface OnItemClickRecyclerListener {

    void onItemClick(View view, int position);
}
