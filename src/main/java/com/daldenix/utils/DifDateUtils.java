package com.daldenix.utils;

public class DifDateUtils {

    /**
     * Now in Unix seconds, as text.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
