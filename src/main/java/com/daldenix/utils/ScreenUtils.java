/*
 * Screen width in pixels, taken from DifWindowUtils.
 */
package com.daldenix.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DifWindowUtils.getScreenWidth(context);
    }
}
