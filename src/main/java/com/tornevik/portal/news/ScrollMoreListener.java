/*
 * Callback receiving one boolean, isDown, for a recycler scroll.
 */
package com.tornevik.portal.news;

public interface ScrollMoreListener {

    void onRecyclerScroll(boolean isDown);
}
