package com.quanoza.imageselector;

import android.content.Context;
import android.widget.ImageView;

/** How a picker shows an image file in a thumbnail. */
public interface YancyImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
