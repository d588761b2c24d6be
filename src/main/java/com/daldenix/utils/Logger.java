package com.daldenix.utils;

import android.util.Log;

import com.daldenix.base.DifDefine;

/**
 * Log lines joined from the given values, written only while DifDefine.mIsDebug is set.
 * The int first argument is a caller's mark, shown in brackets.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void i(int mark, Object... msgs) {
        print(Log.INFO, mark, msgs);
    }

    public static void i(String msg, Object... msgs) {
        print(Log.INFO, msg, msgs);
    }

    public static void e(int mark, Object... msgs) {
        print(Log.ERROR, mark, msgs);
    }

    public static void w(int mark, Object... msgs) {
        print(Log.WARN, mark, msgs);
    }

    public static void w(String msg, Object... msgs) {
        print(Log.WARN, msg, msgs);
    }

    public static void d(int mark, Object... msgs) {
        print(Log.DEBUG, mark, msgs);
    }

    /**
     * A separator line with a title, e.g. "========== 程序启动 0000 ==========".
     */
    public static void line(String title, String msg) {
        print(Log.INFO, "========== " + title, msg, "==========");
    }

    private static void print(int priority, Object first, Object... msgs) {
        if (!DifDefine.mIsDebug) {
            return;
        }
        StringBuilder sb = new StringBuilder(first instanceof Integer ? "[" + first + "]" : String.valueOf(first));
        for (Object msg : msgs) {
            sb.append(' ').append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : msg);
        }
        Log.println(priority, TAG, sb.toString());
    }
}
