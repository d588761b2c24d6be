/*
 * Presenter contract with a single start entry point.
 */
package com.tornevik.portal.common.base;

public interface MvpPresenter {
    void start();
}
