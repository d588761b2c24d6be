package com.quanoza.view;

import android.content.Context;
import android.util.AttributeSet;

/** The secondary title bar the layouts and callers name; PwSecondaryTitleBar2 holds its behaviour. */
public class PwSecondaryTitleBar extends PwSecondaryTitleBar2 {
    public PwSecondaryTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
