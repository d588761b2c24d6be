/*
 * Scroll listener reporting the scrolled view and whether each of two boundary lines has been
 * reached.
 */
package com.quanoza.ViewListener;

import android.view.View;

public interface ScrollViewListener {

    void onScroll(View view, boolean startLine, boolean endLine);
}
