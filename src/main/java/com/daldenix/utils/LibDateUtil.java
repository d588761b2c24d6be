/*
 * Formats a timestamp for display in the device's default locale and time zone.
 */
package com.daldenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LibDateUtil {

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String format(long millis) {
        // Each call gets a new formatter, because SimpleDateFormat is not thread-safe and can't be
        // shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
