/*
 * Callback receiving a tapped row's view and its list position.
 */
package com.daldenix.adapter.loadmore;

import android.view.View;

public interface OnRecyclerItemClickListener {

    void onClick(View view, int position);
}
