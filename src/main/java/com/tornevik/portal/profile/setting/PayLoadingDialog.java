/*
 * Loading dialog for payment. It inflates dialog_pay_loading through setLayoutView and forces its
 * progress bar visible. There is no member to change that state later.
 */
package com.tornevik.portal.profile.setting;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.quanoza.R;
import com.tornevik.portal.common.ui.BaseDialog;

public class PayLoadingDialog  extends BaseDialog {
    private ProgressBar mProgressBar;

    public PayLoadingDialog(Context context) {
        super(context);
        mProgressBar = (ProgressBar) findViewById(R.id.prog);
        mProgressBar.setVisibility(View.VISIBLE);
    }
    @Override
    protected int setLayoutView() {
        return R.layout.dialog_pay_loading;
    }


}
