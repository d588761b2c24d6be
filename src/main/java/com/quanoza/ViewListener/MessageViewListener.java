/*
 * Listener for sending comment text, clicking items with text, and loading more.
 */
package com.quanoza.ViewListener;

public interface MessageViewListener {
    void onBtnSendClick(String commentString);
    void onItemClickListener(int itemId, String commentString);
    void onLoadMore();
}
