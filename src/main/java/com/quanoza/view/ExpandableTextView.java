/*
 * Toggles a TextView between a three-line ellipsized form and its full length, with mExpanded
 * tracking which form is shown.
 */
package com.quanoza.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/** A text shown in COLLAPSED_LINES lines with an ellipsis; a tap expands it and a second collapses it. */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean mExpanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mExpanded = !mExpanded;
                // Integer.MAX_VALUE lifts the line limit, so the END ellipsis no longer cuts
                // anything. Starting collapsed matches mExpanded starting as false.
                setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }
}
