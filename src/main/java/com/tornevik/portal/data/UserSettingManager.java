/*
 * One eagerly created instance reads and writes one preference through a fresh SPUtils on each
 * call. getSetting returns a snapshot. Updater starts from the stored value, so calling apply
 * without isHideStatus writes the current value back unchanged.
 */
package com.tornevik.portal.data;

import com.daldenix.utils.SPUtils;
import com.quanoza.PingApplication;

/**
 * The user's display settings, kept in the preferences file "user_setting".
 */
public class UserSettingManager {

    private static final String KEY_HIDE_STATUS_BAR = "hide_status_bar";
    private static final UserSettingManager sInstance = new UserSettingManager();

    public static UserSettingManager getInstance() {
        return sInstance;
    }

    private SPUtils sp() {
        return new SPUtils(PingApplication.getInstance(), "user_setting");
    }

    public Setting getSetting() {
        Setting setting = new Setting();
        setting.isHideStatusBar = sp().getBoolean(KEY_HIDE_STATUS_BAR, false);
        return setting;
    }

    public Updater update() {
        return new Updater();
    }

    public static class Setting {
        public boolean isHideStatusBar;
    }

    public class Updater {
        /**
         * Read from storage when update() creates the Updater, not when apply runs.
         */
        private boolean mIsHideStatusBar = getSetting().isHideStatusBar;

        public Updater isHideStatus(boolean isHide) {
            mIsHideStatusBar = isHide;
            return this;
        }

        public void apply() {
            sp().put(KEY_HIDE_STATUS_BAR, mIsHideStatusBar);
        }
    }
}
