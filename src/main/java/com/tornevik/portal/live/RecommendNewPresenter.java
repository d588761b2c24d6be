/*
 * Returns R.string.live_new as its tab title and adds only is_new 1 to the request arguments; it
 * is the only public presenter of these tabs.
 */
package com.tornevik.portal.live;

import android.content.Context;

import com.quanoza.R;

import java.util.Map;

public class RecommendNewPresenter extends LiveListBasePresenter {

    RecommendNewPresenter(Context context) {
        super(context);
    }

    @Override
    public int getTabResId() {
        return R.string.live_new;
    }

    @Override
    protected void initRequestArgs(Map args) {
        args.put("is_new", String.valueOf(1));
    }
}
