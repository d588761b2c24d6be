/*
 * A FrameLayout with no added behaviour; its only constructor is the attribute-based one used by
 * XML inflation.
 */
package com.quanoza.view.blur_accent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimpleBlurWall extends FrameLayout {

    public SimpleBlurWall(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
