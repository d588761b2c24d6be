// Stands in for Bugly's Beta (com.tencent.bugly.beta): the upgrade settings and listeners. No upgrade is offered: only a test's
// own call hands upgradeListener an UpgradeInfo.
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.util.ArrayList;
import java.util.List;

public final class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static boolean enableHotfix;
    public static long initDelay = 3000;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static UpgradeListener upgradeListener;
    public static UpgradeStateListener upgradeStateListener;

    private static UpgradeInfo sUpgradeInfo;

    /** The upgrade last offered, or null. */
    public static UpgradeInfo getUpgradeInfo() {
        return sUpgradeInfo;
    }

    /** What the upgrade server would do on offering an upgrade; only a test calls it. */
    public static void offer(UpgradeInfo info) {
        sUpgradeInfo = info;
        upgradeListener.onUpgrade(0, info, false, false);
    }
}
