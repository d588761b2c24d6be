package com.tornevik.portal.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtils {

    /**
     * The start of today in the device's time zone, in ms.
     */
    public static long getTodayStartTime() {
        return todayStart(Calendar.getInstance());
    }

    /**
     * The start of today in UTC, in ms.
     */
    public static long getTodayStartUTCTime() {
        return todayStart(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    }

    private static long todayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
