/*
 * Immutable event that carries a coupon id and its discount; MSG_LIVE_COUPON_SELECTED is the only
 * event code defined.
 */
package com.tornevik.portal.live;

public class LiveCouponMsgEvent {
    public final int event;
    public final int couponId;
    public final float discount;

    public static final int MSG_LIVE_COUPON_SELECTED = 5;

    /**
     * Takes discount before couponId.
     */
    public LiveCouponMsgEvent(int event, float discount, int couponId){
        this.event = event;
        this.discount = discount;
        this.couponId = couponId;
    }
}
