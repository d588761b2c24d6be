// Stands in for Bugly's entry point (com.tencent.bugly): init records its arguments; no report or upgrade check leaves the
// process.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public final class Bugly {
    static String sAppId;
    static boolean sDebug;
    static CrashReport.UserStrategy sStrategy;

    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        sAppId = appId;
        sDebug = isDebug;
        sStrategy = strategy;
    }
}
