/*
 * Static helpers that validate phone numbers and email addresses against precompiled patterns.
 * They also build the shared request fields from the login state and the installed package's
 * version name.
 */
package com.tornevik.portal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tornevik.portal.data.UserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MyUtils {

    /**
     * The number starts with 1, then a digit from 3 to 9, then nine more digits, which is 11 in
     * all. The pattern is anchored at both ends.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * At least one dot-separated label must follow the @, so user@host with no dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * An 11-digit mainland mobile number, e.g. 13812345678.
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * The common fields every request carries (as HttpHandler adds them): token ("" when logged
     * out), platform and app_version.
     */
    public static Map<String, String> getParams(Context context) {
        Map<String, String> params = new HashMap<>();
        UserManager userManager = UserManager.getInstance(context);
        // Both checks guard the token lookup, so a logged-in state with a null user still gives an
        // empty token.
        params.put("token", userManager.isLogin() && userManager.getUser() != null ? userManager.getUser().getToken() : "");
        params.put("platform", "android");
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and app_version stays empty;
            // the call does not fail.
            e.printStackTrace();
        }
        params.put("app_version", versionName);
        return params;
    }
}
