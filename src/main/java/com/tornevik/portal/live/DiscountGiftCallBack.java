/*
 * Receives coupon presenter results: loaded lists, exchanged coupons and exchange failure
 * messages, beside the inherited onDataFail.
 */
package com.tornevik.portal.live;

import com.tornevik.portal.BaseLoadCallBack;

import java.util.List;

public interface DiscountGiftCallBack extends BaseLoadCallBack {
    void onCouponListGot(List<CouponBean> couponBeans);
    void onCouponExchanged (CouponBean couponBean);
    void onCouponExchangeFailed (String msg);
}
