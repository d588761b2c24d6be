/*
 * Host-side contract the search dialog uses to request opening or hiding the keyboard and to
 * request a search.
 */
package com.tornevik.portal.search;

public interface OnSearchFragmentCallback {
    void onShouldOpenInput(int mills);
    void onShouldHideInput();
    void onRequestSearch(String keyWord);
}
