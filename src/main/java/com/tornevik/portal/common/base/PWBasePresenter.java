/*
 * Base presenter that holds a view callback for subclasses, with a loadData method that takes a
 * URL.
 */
package com.tornevik.portal.common.base;

public class PWBasePresenter {
    protected PWBaseViewCallback baseViewCallback;

    public void loadData(String url) {
        if (baseViewCallback != null) {

        }
    }

}
