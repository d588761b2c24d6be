package com.tornevik.portal.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quanoza.R;

/**
 * Loads an image url into a view by kind: 1 an article image (cropped to fill), 2 an avatar
 * (circle), 4 a picture shown whole.
 */
public class GlideUtils {

    public static void setImage(Context context, String url, ImageView view, int mode) {
        switch (mode) {
            case 1:
                Glide.with(context).load(url).placeholder(R.drawable.news_default_image)
                        .error(R.drawable.news_default_image).centerCrop().crossFade().into(view);
                break;
            case 2:
                Glide.with(context).load(url).placeholder(R.drawable.system_default_avatar)
                        .error(R.drawable.system_default_avatar).transform(new GlideCircleTransform(context))
                        .crossFade().into(view);
                break;
            default:
                Glide.with(context).load(url).fitCenter().crossFade().into(view);
                break;
        }
    }
}
