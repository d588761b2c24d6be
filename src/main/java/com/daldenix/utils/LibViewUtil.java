/*
 * The int-dp overload, rounding the same way as DifViewUtils.dp2px.
 */
package com.daldenix.utils;

import android.content.Context;

public class LibViewUtil {

    public static int dp2px(Context context, int dp) {
        return DifViewUtils.dp2px(context, dp);
    }
}
