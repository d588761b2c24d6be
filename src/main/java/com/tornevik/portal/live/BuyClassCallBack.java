/*
 * Receives coupon count and price results, plus BaseLoadCallBack's failure reporting.
 */
package com.tornevik.portal.live;

import com.tornevik.portal.BaseLoadCallBack;

public interface BuyClassCallBack extends BaseLoadCallBack{

    void couponCount(int num);

    void couponCalculate(CouponBean bean);
}
