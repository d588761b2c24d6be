/*
 * A null-safe emptiness test: null and "" count as empty, " " does not.
 */
package com.daldenix.utils;

public class DifStrUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
