/*
 * Presenter contract whose only member is a start hook.
 */
package com.tornevik.portal.tools;

public interface MvpPresenter {

    void start();
}
