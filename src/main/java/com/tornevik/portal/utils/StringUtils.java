package com.tornevik.portal.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class StringUtils {

    /**
     * A usable password: 6 to 16 letters or digits.
     */
    public static boolean isPwdEnable(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * A strong password: usable, with at least one letter and one digit.
     */
    public static boolean checkPassword(String pwd) {
        return isPwdEnable(pwd) && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*");
    }

    /**
     * URL-safe Base64 of the UTF-8 bytes ('-' and '_' for '+' and '/'), padded, on one line.
     */
    public static String urlSafeBase64Encode(String data) {
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
