/*
 * Callbacks for a view holder when a drag selects and releases it.
 */
package com.quanoza.home.sublabel;

public interface OnDragVHListener {

    /**
     * Item被选中时候回调
     */
    void onItemSelected();

    /**
     * Item手指松开，动画结束后回调
     */
    void onItemFinish();
}
