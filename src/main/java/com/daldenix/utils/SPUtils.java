/*
 * Wraps one SharedPreferences instance, chosen at construction. Reads return the given default
 * when the key is missing. Each put writes through apply, which changes the in-memory values at
 * once and saves to disk in the background.
 */
package com.daldenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences: the app's default file, or the named one.
 */
public class SPUtils {

    private final SharedPreferences mSp;

    public SPUtils(Context context) {
        mSp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SPUtils(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // Throws ClassCastException if the key holds a value of another type, for example one
        // stored with put(String, String).
        return mSp.getInt(key, defValue);
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
