package com.quanoza.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            System.out.println("RECV " + w.getBroadcastReceiver() + " " + w.getIntentFilter().countActions()+ " " + w.getIntentFilter().getAction(0));
        }
        for (String a : new String[]{"cn.jpush.android.intent.NOTIFICATION_RECEIVED", "com.pw.widget.UPDATE"}) {
            for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(new Intent(a).setPackage("com.quanoza"), 0)) {
                System.out.println("QRY " + a + " " + ri.activityInfo.name);
            }
        }
    }
}
