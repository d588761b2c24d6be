/*
 * View contract through which a view receives its presenter of type T.
 */
package com.tornevik.portal.tools;

public interface MvpViewCallback<T>{

    void setPresenter(T presenter);
}
