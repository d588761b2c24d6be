/*
 * Reads the screen and status bar sizes, in pixels, from the context's resources.
 */
package com.daldenix.utils;

import android.content.Context;

public class DifWindowUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The status bar height from the system dimension, 0 if there is none.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the system's resources. getIdentifier returns 0 when no such
        // dimension exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
