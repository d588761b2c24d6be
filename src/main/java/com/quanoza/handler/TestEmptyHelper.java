/*
 * No-op ITestHelper: every method does nothing, and createFakeCoupon returns null rather than an
 * empty list, so its callers have to cope with null.
 */
package com.quanoza.handler;

import android.content.Context;
import android.view.View;

import com.tornevik.portal.live.CouponBean;

import java.util.List;

public class TestEmptyHelper implements ITestHelper {
    @Override
    public void createFakeNotify() {
    }

    @Override
    public List<CouponBean> createFakeCoupon() {
        return null;
    }

    @Override
    public void setNotifyTestBtn(View testNotifyV) {

    }

    @Override
    public void setAutoLogin(View testTv) {

    }

    @Override
    public void resetHead(Context context, View ivHead, View iv) {

    }
}
