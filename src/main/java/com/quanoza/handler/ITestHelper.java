/*
 * Test hooks for a fake push notification, a fake coupon list and click handlers on test views.
 */
package com.quanoza.handler;

import android.content.Context;
import android.view.View;

import com.tornevik.portal.live.CouponBean;

import java.util.List;

public interface ITestHelper {
    void createFakeNotify();
    List<CouponBean> createFakeCoupon();
    void setNotifyTestBtn(View testNotifyV);
    void setAutoLogin(View testTv);
    void resetHead(Context context, View ivHead, View iv);
}
