// Stands in for ShareSDK's Platform (cn.sharesdk.framework): sign-in (showUser) and share with no account behind them. The
// listener hears onCancel, unless a test has given a user through Platform.testUser, which then completes with that user.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFOR = 8;
    /** Set by a test only: the signed-in user's db entries ("userID", "nickname", "openid", "icon"). */
    public static Map<String, String> testUser;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /** The app client counts as installed; what happens next is reported to the listener. */
    public boolean isClientValid() {
        return true;
    }

    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        report(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE);
    }

    private void report(final int action) {
        final Map<String, String> user = testUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (user == null) {
                    listener.onCancel(Platform.this, action);
                } else {
                    db.values.putAll(user);
                    listener.onComplete(Platform.this, action, new HashMap<String, Object>(user));
                }
            }
        });
    }

    /** What a share carries (title, text, url, imageUrl, ...), by key. */
    public static class ShareParams extends HashMap<String, Object> {
    }
}
