/*
 * Detects repeated taps by comparing the current time with the time of the previous call, kept in
 * static fields shared by every caller in the process. A call counts as a repeat when it comes
 * within the window after the last one and either carries id -1 or has the same id as the last
 * call. Every call, repeat or not, records its time, so a steady stream of fast taps keeps
 * returning true.
 */
package com.quanoza.view;

import android.view.View;

import com.daldenix.utils.Logger;

public class ClickChecker {

    private static long sLastClickMill = 0;
    private static long sMillDiff = 700;
    private static int lastButtonId = -1;

    public static boolean isDoubleClick() {
        return isDoubleClick(-1, sMillDiff);
    }

    /**
     * With a 700 ms window, id 5 at 1000 ms and then id 5 at 1500 ms returns true; id 6 instead
     * returns false and becomes the new last id.
     */
    public static boolean isDoubleClick(int resId, long millDiff) {


        long time = System.currentTimeMillis();
        long timeD = time - sLastClickMill;
        Logger.i(1, "timeD:" + timeD);
        if (sLastClickMill > 0 && timeD < millDiff) {
            if (resId == -1) {
                Logger.i(1, 41);
                lastButtonId = resId;
                sLastClickMill = time;
                return true;
            } else if (lastButtonId == resId) {
                Logger.i(1, 42);
                sLastClickMill = time;
                return true;
            }
        }

        Logger.i(1, 43);
        sLastClickMill = time;
        lastButtonId = resId;

        return false;
    }


    /**
     * Same check, using the view's id and the default 700 ms window; a view without an id has
     * View.NO_ID, which is -1, so any two such taps within the window match.
     */
    public static boolean isDoubleClick(View view) {
        int resId = view.getId();

        long time = System.currentTimeMillis();
        long timeD = time - sLastClickMill;
        Logger.i(1, "timeD:" + timeD);
        if (sLastClickMill > 0 && timeD < sMillDiff) {
            if (resId == -1) {
                Logger.i(1, 41);
                lastButtonId = resId;
                sLastClickMill = time;
                return true;
            } else if (lastButtonId == resId) {
                Logger.i(1, 42);
                sLastClickMill = time;
                return true;
            }
        }

        Logger.i(1, 43);
        sLastClickMill = time;
        lastButtonId = resId;

        return false;
    }

}
