/*
 * View contract that receives its presenter of type T.
 */
package com.tornevik.portal.common.base;

public interface MvpViewCallback<T> {

    void setPresenter(T presenter);
}
