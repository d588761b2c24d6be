/*
 * Indexed store of blur results, each an optional url and bitmap. add and set both notify a single
 * optional listener with the entry just stored. get tolerates indexes past the end by returning
 * null, while set needs the index to already exist.
 */
package com.quanoza.view.banner;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BannerBlurHolder {
    private List<BlurHolder> holderList;
    private OnDataChangeListener mListener;

    public BannerBlurHolder() {
        holderList = new ArrayList<>();
    }

    public BlurHolder get(final int index) {
        // With size 3, index 3 returns null. A negative index is not caught here and goes on to
        // the list, which throws.
        if ( index > size() - 1 ) {
            return null;
        }
        return holderList.get(index);
    }

    public void set(final int index, final BlurHolder blurHolder) {
        holderList.set(index, blurHolder);
        if (mListener != null) {
            mListener.onDataChange(blurHolder);
        }
    }

    public void add(final BlurHolder blurHolder) {
        holderList.add(blurHolder);
        if (mListener != null) {
            mListener.onDataChange(blurHolder);
        }
    }

    public int size() {
        return holderList.size();
    }

    public void setOnDataChangeListener(final OnDataChangeListener listener) {
        mListener = listener;
    }

    public interface OnDataChangeListener {
        void onDataChange(final BlurHolder blurHolder);
    }

    public static class BlurHolder {
        public String url;
        public Bitmap bitmap;
    }
}
