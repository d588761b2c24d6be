package com.tornevik.portal.common.ui;

import android.content.Context;

import com.daldenix.base.DifBaseDialog;

/**
 * The app's dialogs of this package use the library's base dialog: the constructor sets the
 * layout from setLayoutView().
 */
public abstract class BaseDialog extends DifBaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
