/*
 * Converts density-independent pixels to whole device pixels.
 */
package com.daldenix.utils;

import android.content.Context;

public class DifViewUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds the value. For example, 3dp at density 1.5 is 4.5,
        // plus 0.5 is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }
}
