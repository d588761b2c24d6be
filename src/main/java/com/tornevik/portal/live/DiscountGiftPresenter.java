/*
 * Fetches coupon lists and redeems coupon codes over HTTP through the shared HttpHandler,
 * reporting each outcome to the single callback passed to the constructor. Both requests are GETs
 * with a string parameter map, and every response path ends in exactly one callback method, except
 * a null exchange response, which reports nothing. Failures are split by source: an empty list, a
 * parse failure and a transport error each reach the callback with their own numeric code. The
 * callback field is read from network callbacks, so the listener must stay valid until requests
 * finish.
 */
package com.tornevik.portal.live;

import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.BaseNetData;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayAutoParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountGiftPresenter {

    private DiscountGiftCallBack mDiscountGiftCallBack;
    /**
     * Read only by getCouponList: "last_id" is sent only when this holds a non-empty value.
     */
    private String mListId;

    public DiscountGiftPresenter(DiscountGiftCallBack listener) {
        this.mDiscountGiftCallBack = listener;
    }

    /**
     * Builds the query from the non-empty arguments. couponType is always sent, even when null or
     * empty, while goodsID and goodsType are dropped when empty.
     */
    public void getCouponList(String couponType, String goodsID, String goodsType) {
        Map<String, String> couponParams = new HashMap<>();
        couponParams.put("type", couponType);
        if (!TextUtils.isEmpty(mListId)) {
            couponParams.put("last_id", "");
        }
        if (!TextUtils.isEmpty(goodsID)) {
            couponParams.put("goods_id", goodsID);
        }
        if (!TextUtils.isEmpty(goodsType)) {
            couponParams.put("goods_type", goodsType);
        }
        HttpHandler.getInstance().get("https://api.portal.example/coupon/coupon_list", couponParams,
                new ResponseCallback() {

            @Override public void onResponse(String response, int id) {
                Logger.i(2, "response = " +response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    // A missing or zero-length "list" array is reported as failure code 40002
                    // rather than as an empty success, so onCouponListGot never receives an empty
                    // list from this path.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        mDiscountGiftCallBack.onDataFail(40002, "优惠券数据为空");
                    } else {
                        List<CouponBean> coupons = JsonArrayAutoParser.parasToObjects(jsonArray, CouponBean.class);
                        mDiscountGiftCallBack.onCouponListGot(coupons);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDiscountGiftCallBack.onDataFail(100101, e.toString());
                }
            }

            // Failures that the ResponseCallback base class classifies as data errors use the same
            // 100101 code as local parse errors.
            @Override protected void onDataFail(Exception response, int status) {
                super.onDataFail(response, status);
                mDiscountGiftCallBack.onDataFail(100101, response.toString());
            }

            // Transport-level failures are reported with code 10086, after the base class has
            // handled the error first.
            @Override public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mDiscountGiftCallBack.onDataFail(10086, e.toString());
            }
        });
    }

    /**
     * Sends the code as the "code" query parameter and builds a CouponBean from the whole response
     * object on success.
     */
    public void exchangeCoupon(String couponCode){
        Map<String, String> exchangeParams = new HashMap<>();
        exchangeParams.put("code", couponCode);
        HttpHandler.getInstance().get("https://api.portal.example/coupon/coupon", exchangeParams,
                new ResponseCallback() {

            @Override public void onResponse(String response, int id) {
                Logger.i(2, "exchangeCoupon response = " + response);
                try {
                    // A null body produces no callback at all, so the caller gets neither success
                    // nor failure in that case.
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        CouponBean couponBean = new CouponBean(jsonObject);
                        mDiscountGiftCallBack.onCouponExchanged(couponBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDiscountGiftCallBack.onCouponExchangeFailed(BaseNetData.getStatus(BaseNetData.NET_UNKNOW_STATUS));
                }
            }

            // Unlike the other failure paths here, a transport error goes to the generic
            // onDataFail with code 10086, not to onCouponExchangeFailed.
            @Override public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i(2, "onError = " + e.toString());
                mDiscountGiftCallBack.onDataFail(10086, e.toString());
            }

            @Override protected void onDataFail(Exception response, int status) {
                super.onDataFail(response, status);
                Logger.i(2, "onDataFail response = " + response.toString() +", status = " + status);
                // Server-reported failures pass the received status through BaseNetData.getStatus,
                // so the callback gets the mapped value.
                mDiscountGiftCallBack.onCouponExchangeFailed(BaseNetData.getStatus(status));
            }
        });
    }
}
