package com.quanoza.home.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search history: newest first, no repeats, at most MAX_COUNT words, kept comma-joined in SP. */
public class SPUtils {
    private static final String KEY_HISTORY = "history";
    private static final int MAX_COUNT = 10;
    private static SPUtils sInstance;
    private SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtils(context);
        }
        return sInstance;
    }

    public void save(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        List<String> list = new ArrayList<>(Arrays.asList(getHistoryList()));
        list.remove("");
        list.remove(word);
        list.add(0, word);
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        mSp.edit().putString(KEY_HISTORY, TextUtils.join(",", list)).apply();
    }

    /** The saved words; with no history a single empty entry. */
    public String[] getHistoryList() {
        return mSp.getString(KEY_HISTORY, "").split(",");
    }

    public void cleanHistory() {
        mSp.edit().remove(KEY_HISTORY).apply();
    }
}
