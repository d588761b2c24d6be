package com.tornevik.portal.data;

import android.content.Context;
import android.text.TextUtils;

import com.daldenix.utils.SPUtils;
import com.quanoza.PingApplication;
import com.tornevik.portal.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user (with its token), the login flag, the message notify flags, the system
 * notices received while logged in and the Easemob account. All of it is kept across restarts:
 * objects through DataUtils, flags in the preferences file "user_manager".
 */
public class UserManager {

    private static final String SP_NAME = "user_manager";
    private static final String KEY_USER = "user_bean";
    private static final String KEY_NOTIFY_LIST = "notify_system_list";
    private static final String KEY_EM_ACCOUNT = "em_account";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_NOTIFY_SYSTEM = "notify_system";
    private static final String KEY_NOTIFY_COMMENTS = "notify_comments";
    private static final String KEY_NOTIFY_LIKE = "notify_like";

    private static UserManager sInstance;

    private final Context mContext;
    private final SPUtils mSp;
    private final List<IUserChangedObserver> mObservers = new ArrayList<>();
    private UserBean mUser;
    private UserHistoryManager mHistoryManager;

    private UserManager(Context context) {
        mContext = context;
        mSp = new SPUtils(context, SP_NAME);
        mUser = (UserBean) DataUtils.deserializationWithSP(context, KEY_USER);
    }

    public static UserManager getInstance() {
        return getInstance(PingApplication.getInstance());
    }

    /**
     * One instance for the running application (PingApplication; the given context's application
     * when there is none), whatever context the caller holds.
     */
    public static synchronized UserManager getInstance(Context context) {
        Context app = PingApplication.getInstance() != null ? PingApplication.getInstance() : context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new UserManager(app);
        }
        return sInstance;
    }

    public boolean isLogin() {
        return mSp.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * Tells the observers of the login or the logout.
     */
    public void setIsLogin(boolean isLogin) {
        mSp.put(KEY_IS_LOGIN, isLogin);
        for (IUserChangedObserver observer : new ArrayList<>(mObservers)) {
            if (isLogin) {
                observer.onUserLogin();
            } else {
                observer.onUserLogout();
            }
        }
    }

    /**
     * An empty bean when no user has been saved since the last clearUser: callers such as
     * PwLiveDetailsPresenter read the token of whoever is there.
     */
    public UserBean getUser() {
        return mUser != null ? mUser : new UserBean();
    }

    public void saveUser(UserBean user) {
        mUser = user;
        DataUtils.serializationWithSP(user, KEY_USER);
    }

    public void clearUser() {
        mUser = null;
        DataUtils.remove(KEY_USER);
    }

    public boolean isUserSelf(String userId) {
        return isLogin() && mUser != null && TextUtils.equals(mUser.getId(), userId);
    }

    public void registerObserver(IUserChangedObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(IUserChangedObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Changes the saved user; apply() keeps it and tells the observers.
     */
    public Updater update() {
        return new Updater();
    }

    public void saveNotifySystemState(boolean hasNew) {
        mSp.put(KEY_NOTIFY_SYSTEM, hasNew);
    }

    public boolean isNotifySystemState() {
        return mSp.getBoolean(KEY_NOTIFY_SYSTEM, false);
    }

    public void saveNotifyCommentsState(boolean hasNew) {
        mSp.put(KEY_NOTIFY_COMMENTS, hasNew);
    }

    public boolean isNotifyCommentsState() {
        return mSp.getBoolean(KEY_NOTIFY_COMMENTS, false);
    }

    public void saveNotityLikeState(boolean hasNew) {
        mSp.put(KEY_NOTIFY_LIKE, hasNew);
    }

    public boolean isNotifyLikeState() {
        return mSp.getBoolean(KEY_NOTIFY_LIKE, false);
    }

    /**
     * The system notices, newest first; never null.
     */
    public List<PushSystemBean> getNotifySystemList() {
        List<PushSystemBean> list = (List<PushSystemBean>) DataUtils.deserializationWithSP(mContext, KEY_NOTIFY_LIST);
        return list == null ? new ArrayList<PushSystemBean>() : list;
    }

    public void saveNotifySystemBean(PushSystemBean bean) {
        List<PushSystemBean> list = getNotifySystemList();
        list.add(0, bean);
        DataUtils.serializationWithSP(list, KEY_NOTIFY_LIST);
    }

    /**
     * The Easemob guest account handed out by the server.
     */
    public void putEmAccount(String account) {
        DataUtils.serializationWithSP(account, KEY_EM_ACCOUNT);
    }

    public String getEmAccount() {
        return (String) DataUtils.deserializationWithSP(mContext, KEY_EM_ACCOUNT);
    }

    public UserHistoryManager getHistoryManager() {
        if (mHistoryManager == null) {
            mHistoryManager = new UserHistoryManager(mContext);
        }
        return mHistoryManager;
    }

    public interface IUserChangedObserver {
        void onUserLogin();

        void onUserInfoUpdate(UserBean user);

        void onUserLogout();
    }

    public class Updater {
        private String mPhoto;
        private String mNickname;
        private String mPhoneNum;
        private Boolean mIsHavePwd;

        public Updater photo(String photo) {
            mPhoto = photo;
            return this;
        }

        public Updater nickname(String nickname) {
            mNickname = nickname;
            return this;
        }

        public Updater phoneNum(String phoneNum) {
            mPhoneNum = phoneNum;
            return this;
        }

        public Updater isHavePwd(boolean isHavePwd) {
            mIsHavePwd = isHavePwd;
            return this;
        }

        /**
         * Does nothing while no user is saved.
         */
        public void apply() {
            if (mUser == null) {
                return;
            }
            if (mPhoto != null) {
                mUser.setUser_photo(mPhoto);
            }
            if (mNickname != null) {
                mUser.setUser_nickname(mNickname);
            }
            if (mPhoneNum != null) {
                mUser.setPhone(mPhoneNum);
            }
            if (mIsHavePwd != null) {
                mUser.setIsHasPassword(mIsHavePwd ? 1 : 0);
            }
            saveUser(mUser);
            for (IUserChangedObserver observer : new ArrayList<>(mObservers)) {
                observer.onUserInfoUpdate(mUser);
            }
        }
    }
}
