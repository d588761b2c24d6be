package com.quanoza.view.pw_blur;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * Implementations return the blurred bitmap, and callers keep that return value.
 */
public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();

    /**
     * Whether the bitmap can still be modified after {@link #blur(Bitmap, float) blur()} is called
     */
    boolean canModifyBitmap();

    @NonNull
    Bitmap.Config getSupportedBitmapConfig();
}
