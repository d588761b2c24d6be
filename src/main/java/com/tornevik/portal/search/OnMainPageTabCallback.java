/*
 * Single-method callback contract that receives an integer status update.
 */
package com.tornevik.portal.search;

public interface OnMainPageTabCallback {
    void onStatusTypeUpdate(int status);
}
