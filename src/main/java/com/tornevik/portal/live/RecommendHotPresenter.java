package com.tornevik.portal.live;

import android.content.Context;

import com.quanoza.R;

import java.io.Serializable;
import java.util.Map;

/**
 * Returns R.string.live_hot as its tab title and adds only is_hot 1 to the request arguments; of
 * these tab presenters, it alone implements Serializable.
 */
class RecommendHotPresenter extends LiveListBasePresenter implements Serializable {
    RecommendHotPresenter(Context context) {
        super(context);
    }

    @Override
    public int getTabResId() {
        return R.string.live_hot;
    }

    @Override
    protected void initRequestArgs(Map args) {
        args.put("is_hot", String.valueOf(1));
    }

}
