/*
 * Creates instances through two static factories, one taking a non-null TextView; the class keeps
 * no state.
 */
package com.quanoza.view;

import android.support.annotation.NonNull;
import android.widget.TextView;

/**
 * text 可设置状态的处理类
 */
public class ViewEnableHandler {
    public ViewEnableHandler() {
    }

    public static ViewEnableHandler create() {
        return new ViewEnableHandler();
    }

    public static ViewEnableHandler create(@NonNull TextView textV) {
        return new ViewEnableHandler(textV);
    }

    public ViewEnableHandler(TextView textV) {
    }



}
