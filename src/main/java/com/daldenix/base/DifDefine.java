package com.daldenix.base;

public class DifDefine {

    /**
     * Set by the app at start; Logger prints only while this is true.
     */
    public static boolean mIsDebug = false;
}
