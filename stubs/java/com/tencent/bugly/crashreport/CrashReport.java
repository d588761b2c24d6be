// Stands in for Bugly's CrashReport (com.tencent.bugly.crashreport): only its UserStrategy.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }
    }
}
