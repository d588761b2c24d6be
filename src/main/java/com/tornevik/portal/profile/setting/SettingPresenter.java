/*
 * SettingPresenter serves SettingActivity through SettingCallBack. getCache adds up three app
 * storage folders, formats the total and reports it, and any exception is turned into onDataFail.
 * logout calls UserNetData.logout, and in both the success and the error handler it clears the
 * stored user and the login flag.
 */
package com.tornevik.portal.profile.setting;

import android.content.Context;
import android.os.Environment;

import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.FileUtils;

public class SettingPresenter {
    private Context mContext;
    private SettingCallBack mCacheCallBack;

    public static SettingPresenter create(Context context, SettingCallBack callBack) {
        return new SettingPresenter(context, callBack);
    }

    private SettingPresenter(Context context, SettingCallBack callBack) {
        mContext = context;
        mCacheCallBack = callBack;
    }

    public void getCache() {
        try {
            // The total covers the internal cache, the external cache and external Pictures files.
            // External directories can be null when storage is unavailable, and whatever FileUtils
            // throws is caught below.
            long mCacheSize = FileUtils.getFolderSize(mContext.getCacheDir());
            long fileSize = FileUtils.getFolderSize(mContext.getExternalCacheDir());
            long sdSize = FileUtils.getFolderSize(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            String totalCache = FileUtils.getFormatSize(mCacheSize + fileSize + sdSize);
            mCacheCallBack.cache(totalCache);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reported with code 10010 and the exception text.
            mCacheCallBack.onDataFail(10010, e.toString());
        }
    }


    public void logout() {
        UserNetData.logout(new BaseDataCallback() {
            @Override
            public void onDataSuccess(int actionType, Object... data) {
                // On success the callback runs before the user is cleared, while on error the user
                // is cleared first, so a callback that reads login state sees different values in
                // the two cases.
                mCacheCallBack.logoutSuccess();
                UserManager.getInstance(mContext).clearUser();
                UserManager.getInstance(mContext).setIsLogin(false);
            }

            @Override
            public void onDataError(int actionType, Object... data) {
                UserManager.getInstance(mContext).clearUser();
                UserManager.getInstance(mContext).setIsLogin(false);
                mCacheCallBack.logoutFail();
            }
        });

    }

    /**
     * BaseLoadCallBack supplies the onDataFail method used for cache errors.
     */
    public interface SettingCallBack extends BaseLoadCallBack {
        void cache(String cacheSize);

        void logoutSuccess();

        void logoutFail();

    }
}
