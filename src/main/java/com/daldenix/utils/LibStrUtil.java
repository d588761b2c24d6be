/*
 * Delegates to DifStrUtils, so null and "" both count as empty.
 */
package com.daldenix.utils;

public class LibStrUtil {

    public static boolean isEmpty(String str) {
        return DifStrUtils.isEmpty(str);
    }
}
