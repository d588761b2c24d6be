/*
 * Checks that Beta.offer with an UpgradeInfo starts UpgradeActivity, that the screen shows the
 * new-feature text, and that the start control opens the apk URL and finishes the screen.
 */
package com.tornevik.portal.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quanoza.R;
import com.quanoza.Stand;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** an upgrade offered to the listener PingApplication gives Bugly opens UpgradeActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void offeredUpgradeOpensTheUpgradeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        UpgradeInfo info = new UpgradeInfo();
        info.title = "新版本";
        info.versionName = "2.1.0";
        info.newFeature = "修复若干问题";
        info.apkUrl = "https://download.portal.example/app.apk";
        Beta.offer(info);

        // Robolectric only records the intent, so the test builds UpgradeActivity itself from that
        // same intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, started).setup().get();
        assertTrue(Stand.texts(screen.getWindow().getDecorView()).contains("修复若干问题"));

        screen.findViewById(R.id.tv_upgrade_start).performClick();
        // The start click must launch an activity whose data is exactly the offered apkUrl.
        assertEquals(info.apkUrl, shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }
}
