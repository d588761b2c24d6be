/*
 * Requests payment charges for a live lesson or an album from the server and reports the outcome
 * through the PayStateCallBack given at creation. The public getCharge and getAlbumCharge variants
 * each put their id under a different key. They then share one private method that adds the
 * channel and optional coupon, sends the GET and routes the response: an empty body means free,
 * parseable JSON means a charge, anything else means failure. payResultState turns the Pingpp
 * result string into a small code, and getOrder maps an order's status to onOrderSuccess codes.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePayPresenter {

    /**
     * The single receiver for every result produced by the HttpHandler response callbacks below.
     */
    private PayStateCallBack mPayStateCallBack;
    private Context mContext;

    public static LivePayPresenter create(Context context, PayStateCallBack payStateCallBack) {
        return new LivePayPresenter(context, payStateCallBack);
    }

    private LivePayPresenter(Context context, PayStateCallBack payStateCallBack) {
        mPayStateCallBack = payStateCallBack;
        mContext = context;
    }

    public interface PayStateCallBack {

        /**
         * Receives 11, 22, 33 or 44 from getOrder for the created, paid, refunded and canceled
         * statuses.
         */
        void onOrderSuccess(int state);

        /**
         * 获取支付凭证
         *
         * @param chargeData
         * @param orderID
         */
        void onChargeGot(String chargeData, String orderID);

        /**
         * 支付失败
         */
        void payFail();

        /**
         * 用户取消支付
         */
        void payCancel();

        /**
         * 免费课程
         */
        void freeClass();
    }

    /**
     * 购买课程
     *
     * @param liveID  直播的id
     * @param channel 支付方式wx,alipay
     */
    public void getCharge(String liveID, String channel) {
        // Passing null leaves user_coupon_id out of the request.
        getCharge(liveID, channel, null);
    }

    /**
     * 购买课程，可用优惠券
     *
     * @param liveID       直播的id
     * @param channel      支付方式wx,alipay
     * @param userCouponId 优惠券的id
     */
    public void getCharge(String liveID, String channel, String userCouponId) {
        Map<String, String> map = new HashMap<>();
        map.put("live_id", liveID);
        getCharge(map, channel, userCouponId);
    }

    /**
     * 购买专辑，可用优惠券
     *
     * @param album        专辑的id
     * @param channel      支付方式wx,alipay
     * @param userCouponId 优惠券的id
     */
    public void getAlbumCharge(String album, String channel, String userCouponId) {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", album);
        getCharge(map, channel, userCouponId);
    }

    /**
     * The map passed in already holds live_id or album_id. It is filled in place and sent as the
     * request parameters.
     */
    private void getCharge(Map<String, String> map, String channel, String userCouponId) {
        map.put("channel", channel);
        // An empty or null coupon id leaves the parameter out rather than sending it empty.
        if (!TextUtils.isEmpty(userCouponId)) {
            map.put("user_coupon_id", userCouponId);
        }
        HttpHandler.getInstance().get("https://api.example/live/charge", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.i(2, "getCharge response = " + response);
                // An empty body is treated as a free item: freeClass is reported and no charge is
                // passed on.
                if (TextUtils.isEmpty(response)) {
                    mPayStateCallBack.freeClass();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The charge object's "id" becomes the order number. The whole response,
                        // not just this field, is passed on as the charge data.
                        String order_no = jsonObject.optString("id");
                        Logger.i(2, "order_no = " + order_no);
                        mPayStateCallBack.onChargeGot(response, order_no);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON is reported as a payment failure, as are data
                        // failures and transport errors below.
                        mPayStateCallBack.payFail();
                    }
                }
            }

            @Override
            protected void onDataFail(Exception e, int errorCode) {
                super.onDataFail(e, errorCode);
                mPayStateCallBack.payFail();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mPayStateCallBack.payFail();
            }
        });
    }

    /**
     * Compares with the literal on the left, so a null result falls through to 5. For example,
     * "invalid" gives 4 and "unknown" gives 5.
     */
    public int payResultState(String result) {
        /* 处理返回值
         * "success" - payment succeed
         * "fail"    - payment failed
         * "cancel"  - user canceld
         * "invalid" - payment plugin not installed*/
        if ("success".equals(result)) {
            return 1;
        } else if ("fail".equals(result)) {
            return 2;
        } else if ("cancel".equals(result)) {
            return 3;
        } else if ("invalid".equals(result)) {
            return 4;
        } else {
            return 5;
        }
    }


    /**
     * Looks up the order by the given id under order_id. Parse errors, data failures and transport
     * errors are only printed or logged and reach no callback.
     */
    public void getOrder(String liveID) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", liveID);
        HttpHandler.getInstance().get("https://api.example/live/order", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.i(2, "response = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.optString("status");
                    Logger.i(2, "state = " + state);
                    // The fixed word is tested for containing the status, so any substring of it
                    // also matches. A status that matches none of the four, such as "pending",
                    // produces no callback.
                    if ("created".contains(state)) {
                        mPayStateCallBack.onOrderSuccess(11);
                    } else if ("paid".contains(state)) {
                        mPayStateCallBack.onOrderSuccess(22);
                    } else if ("refunded".contains(state)) {
                        mPayStateCallBack.onOrderSuccess(33);
                    } else if ("canceled".contains(state)) {
                        mPayStateCallBack.onOrderSuccess(44);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onDataFail(Exception e, int errorCode) {
                super.onDataFail(e, errorCode);
                Logger.i(2, "onDataFail Exception = " + e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i(2, "onError Exception = " + e.toString());
            }
        });
    }
}
