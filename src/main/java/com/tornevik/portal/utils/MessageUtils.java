/*
 * Shows a toast for a numeric server error code. Codes 4000 to 4009 each map to their own string
 * resource, and any other code falls back to the unknown-error string. In every case the code
 * itself is added to the end of the message, so the user sees which code came back.
 */
package com.tornevik.portal.utils;

import android.content.Context;

import com.daldenix.utils.ToastUtil;
import com.quanoza.R;

/**
 * 错误工具类
 */
public class MessageUtils {

    /**
     * 错误处理类提取
     *
     * @param errprCode 错误返回码
     */
    public static void messageToast(Context context,int errprCode) {
        // For example 4002 shows the error_frequently text followed directly by "4002"; 4010 or a
        // negative code reaches the final branch and shows error_unknown followed by the code.
        if (errprCode ==  4000 ) {
            ToastUtil.showToast(context,context.getString(R.string.error_net) + errprCode);
        } else if (errprCode ==  4001) {
            ToastUtil.showToast(context,context.getString(R.string.error_illegal_phone) + errprCode);
        } else if (errprCode ==  4002) {
            ToastUtil.showToast(context,context.getString(R.string.error_frequently) + errprCode);
        } else if (errprCode ==  4003) {
            ToastUtil.showToast(context,context.getString(R.string.error_freeze) + errprCode);
        } else if (errprCode ==  4004) {
            ToastUtil.showToast(context,context.getString(R.string.error_upper_limit) + errprCode);
        } else if (errprCode ==  4005) {
            ToastUtil.showToast(context,context.getString(R.string.error_send_code) + errprCode);
        } else if (errprCode ==  4006) {
            ToastUtil.showToast(context,context.getString(R.string.error_expired) + errprCode);
        } else if (errprCode ==  4007) {
            ToastUtil.showToast(context,context.getString(R.string.error_code) + errprCode);
        } else if (errprCode ==  4008) {
            ToastUtil.showToast(context,context.getString(R.string.error_need_second) + errprCode);
        } else if (errprCode ==  4009) {
            ToastUtil.showToast(context,context.getString(R.string.error_second) + errprCode);
        } else {
            ToastUtil.showToast(context,context.getString(R.string.error_unknown) + errprCode);
        }
    }
}
