/*
 * Checks runtime permissions, requests them, and shows a dialog that sends the user to the app's
 * system settings page. lacksPermission is the check that startPermissionsActivity uses, so a
 * request is only made when at least one permission is still denied. showMissingPermissionDialog
 * is the step for when permissions stay denied: its positive button opens the app-details settings
 * screen through startAppSettings.
 */
package com.tornevik.portal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

/**
 * <p>权限</p>
 */
public class PermissionUtil {
    /**
     * Scheme used to build the settings URI, giving "package:" plus the application id.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    private PermissionUtil() {
    }

    /**
     * 判断权限集合
     * permissions 权限数组
     * 当没有权限时返回true
     */
    public static boolean lacksPermission(Context context, String[] permissions) {
        // Returns true on the first denied permission and stops checking; an empty array returns
        // false, so nothing is requested.
        boolean b = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * 请求权限
     *
     * @param context
     * @param permissions 权限数组
     * @param request_code 请求码
     */
    public static void startPermissionsActivity(Context context, String[] permissions, int request_code) {
        // Nothing happens when the context is not an Activity, because requestPermissions needs
        // one; the result then comes back to that Activity's onRequestPermissionsResult with
        // request_code.
        if (lacksPermission(context, permissions) && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity)context, permissions, request_code);
        }
    }

    /**
     * 启动应用的设置
     */
    private static void startAppSettings(Context context) {
        // Opens the system details screen of this app, where the user can grant the permissions by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 缺少权限提示框
     */
    public static void showMissingPermissionDialog(final Context context,String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(msg);
        builder.setMessage(R.string.permission_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                // Each click is first handed to VdsAgent and then handled.
                VdsAgent.onClick(this, dialog, which);
                // The negative button only closes the dialog and grants nothing.
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                startAppSettings(context);
            }
        });
        builder.show();
    }
}
