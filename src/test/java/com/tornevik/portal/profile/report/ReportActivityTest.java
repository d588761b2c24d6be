/*
 * Drives the report screen under Robolectric against the stub server that Stand starts once for
 * the class, opening it with a post id, post type and reply id as string extras. One test signs
 * in, picks a reason and types text, and expects the success toast; the other reports without
 * signing in first and expects the failure toast.
 */
package com.tornevik.portal.profile.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.profile.Signed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** reporting a reply, with the extras MsgReplyFragment gives. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    private static ReportActivity open() {
        // Each test gets a freshly built, fully set-up screen with the same three extras.
        return Robolectric.buildActivity(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReportActivity.class).putExtra("postId", "1001").putExtra("postType", "2").putExtra("id", "20002"))
                .setup().get();
    }

    @Test
    public void aReasonOrTextEnablesTheReportWhichTheServerTakes() throws Exception {
        Signed.in("13800000001", "123456");
        ReportActivity a = open();
        // The report button starts disabled and is enabled once the rubbish reason is tapped.
        assertFalse(a.findViewById(R.id.tv_report).isEnabled());
        a.findViewById(R.id.iv_rubbish).performClick();
        assertTrue(a.findViewById(R.id.tv_report).isEnabled());
        ((TextView) a.findViewById(R.id.et_content)).setText("广告");
        a.findViewById(R.id.tv_report).performClick();
        // Waits for the screen to finish before reading the latest toast, so the toast checked
        // belongs to this report.
        Stand.until(a::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedReportSaysItFailed() throws Exception {
        ReportActivity a = open();
        ((TextView) a.findViewById(R.id.et_content)).setText("广告");
        a.findViewById(R.id.tv_report).performClick();
        Stand.until(a::isFinishing);
        assertEquals("举报失败", ShadowToast.getTextOfLatestToast());
    }
}
