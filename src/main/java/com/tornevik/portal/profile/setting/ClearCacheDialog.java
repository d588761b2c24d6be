/*
 * Dialog shown while the cache is cleared. It opens with a progress bar, and setMarkViewVisi swaps
 * that bar for a check-mark view. checkMarkView hands out the check-mark view so callers can work
 * with it directly.
 */
package com.tornevik.portal.profile.setting;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.quanoza.R;
import com.tornevik.portal.common.ui.BaseDialog;
import com.tornevik.portal.common.ui.DrawCheckMarkView;

/**
 * 清理缓存的弹出框
 */

public class ClearCacheDialog extends BaseDialog {
    private ProgressBar mProgressBar;
    private DrawCheckMarkView markView;

    public ClearCacheDialog(Context context) {
        super(context);
        // The views are looked up only after super(context) has returned.
        markView = (DrawCheckMarkView) findViewById(R.id.dcmv);
        mProgressBar = (ProgressBar) findViewById(R.id.prog);
        // Initial state: spinner shown, check mark hidden until setMarkViewVisi is called.
        mProgressBar.setVisibility(View.VISIBLE);
        markView.setVisibility(View.GONE);
    }

    public void setMarkViewVisi() {
        markView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    public DrawCheckMarkView checkMarkView() {
        return markView;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.dialog_clear_cache;
    }


}
