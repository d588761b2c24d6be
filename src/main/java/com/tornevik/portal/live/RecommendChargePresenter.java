package com.tornevik.portal.live;

import android.content.Context;

import com.quanoza.R;

import java.util.Map;

/**
 * Returns R.string.live_album_lesson as its tab title and fills the given request arguments with
 * is_buy 1, version 1 and order_type 2.
 */
class RecommendChargePresenter extends LiveListBasePresenter {

    RecommendChargePresenter(Context context) {
        super(context);
    }

    @Override
    public int getTabResId() {
        return R.string.live_album_lesson;
    }

    @Override
    protected void initRequestArgs(Map args) {
        args.put("is_buy", String.valueOf(1));
        args.put("version", String.valueOf(1));
        args.put("order_type", String.valueOf(2));
    }

}
