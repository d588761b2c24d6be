/*
 * Immutable event carrying a message, an int status such as one of the MSG_ constants, and a
 * coupon id that is null unless the three-argument constructor is used.
 */
package com.tornevik.portal.live;

public class LiveMsgEvent {

    public static final int MSG_PAY_SUCSSES = 1;
    public static final int MSG_LOGIN = 2;
    public static final int MSG_LOGOUT = 3;
    public static final int MSG_LOGIN_FOR_HOME = 4;
    public static final int MSG_LIVE_FREE = 5;

    /**
     * All three fields are final and set once in a constructor.
     */
    public final String message;
    public final int status;
    public final String couponId;


    public LiveMsgEvent(String message, int status) {
        this.message = message;
        this.status = status;
        this.couponId = null;
    }

    public LiveMsgEvent(String message, int status, String couponId) {
        this.message = message;
        this.status = status;
        this.couponId = couponId;
    }
}
