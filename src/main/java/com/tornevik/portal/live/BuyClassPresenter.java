/*
 * Fetches coupon data over HTTP and hands the results to a BuyClassCallBack. getCouponMessage asks
 * how many coupons apply to a goods item and reports couponCount. couponPriceCalculate asks for a
 * discounted price and reports a CouponBean through couponCalculate. Network failures, and parse
 * failures of the price reply, go to onDataFail of the same callback, and no state is kept between
 * requests.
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

public class BuyClassPresenter {

    private Context mContext;

    /**
     * Set once in the constructor and called from every HTTP callback, so it must be non-null.
     */
    private BuyClassCallBack mBuyClassCallBack;

    public BuyClassPresenter(BuyClassCallBack buyClassCallBack){
        mBuyClassCallBack = buyClassCallBack;

    }

    /**
     * type is always sent. goods_id and goods_type are added only when non-empty, so a null or
     * empty value leaves that key out entirely.
     */
    public void getCouponMessage(String type, String goods_id, String goodsType){
        Map<String,String> params = new HashMap<>();
        params.put("type",type);
        Logger.i(2,"goodsType = " + goodsType);
        if (!TextUtils.isEmpty(goods_id))
            params.put("goods_id",goods_id);
        if (!TextUtils.isEmpty(goodsType))
            params.put("goods_type",goodsType);
        HttpHandler.getInstance().get("https://coupon-api.example/coupon/coupon_count",params, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.i(2, "getCouponMessage response = " + response);
                if (response != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when "count" is missing or not a number, so such a reply
                        // reports zero coupons. A body that is not valid JSON is only printed, and
                        // the callback then gets neither couponCount nor onDataFail.
                        int count = jsonObject.optInt("count");
                        mBuyClassCallBack.couponCount(count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            protected void onDataFail(Exception e, int code) {
                super.onDataFail(e, code);
                Logger.i(2, "getCouponMessage onDataFail = " + e.toString());
                // The HTTP code is passed on as the state argument.
                mBuyClassCallBack.onDataFail(code, e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i(2, "getCouponMessage onError = " + e.toString());
                // Here the request id, not an HTTP code, is passed on as the state argument.
                mBuyClassCallBack.onDataFail(id, e.toString());
            }
        });

    }

    public void couponPriceCalculate(String price, float discount){
        Map<String,String> params = new HashMap<>();
        // Concatenation turns a null price into the text "null". discount is sent in
        // Float.toString form, so 0.8f becomes "0.8".
        params.put("price",""+price);
        params.put("discount",""+discount);
        HttpHandler.getInstance().get("https://coupon-api.example/coupon/coupon_price", params, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.i(2, "couponPriceCalculate response = " + response);
                JSONObject jsonObject = null;
                // Any exception, from parsing or from building the CouponBean, goes to onDataFail
                // with the request id. A reply therefore ends in either couponCalculate or
                // onDataFail.
                try {
                    jsonObject = new JSONObject(response);
                    CouponBean bean = new CouponBean(jsonObject);
                    mBuyClassCallBack.couponCalculate(bean);

                } catch (Exception e) {
                    e.printStackTrace();
                    mBuyClassCallBack.onDataFail(id, e.toString());
                }


            }

            // Failures here go to the base class and are reported to mBuyClassCallBack.
            @Override
            protected void onDataFail(Exception e, int code) {
                super.onDataFail(e, code);
                mBuyClassCallBack.onDataFail(code, e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mBuyClassCallBack.onDataFail(id, e.toString());
            }
        });

    }


}
