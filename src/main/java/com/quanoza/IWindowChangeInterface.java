/*
 * Lets the main screen make its tab fragments set up, start or report their status-bar state.
 */
package com.quanoza;

public interface IWindowChangeInterface {
    void setUpViewForStatusSetting(boolean statusBarBgVisible);

    void initStatusType();

    void updateStatusState();
}
