/*
 * Returns R.string.live_single_lesson as its tab title and fills the request arguments with
 * version 1, order_type 1 and is_buy 1, differing from the charge presenter only in order_type.
 */
package com.tornevik.portal.live;

import android.content.Context;

import com.quanoza.R;

import java.util.Map;

class RecommendIncompletePresenter extends LiveListBasePresenter {

    RecommendIncompletePresenter(Context context) {
        super(context);
    }

    @Override
    public int getTabResId() {
        return R.string.live_single_lesson;
    }

    @Override
    protected void initRequestArgs(Map args) {
        args.put("version", String.valueOf(1));
        args.put("order_type", String.valueOf(1));
        args.put("is_buy", String.valueOf(1));
    }

}
