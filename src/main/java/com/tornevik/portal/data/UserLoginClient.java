package com.tornevik.portal.data;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.util.HashMap;

/**
 * Easemob (chat) sign-in. A logged-in user signs in with the user id; a guest with the account
 * the server hands out (createEMGuestAccount, kept by UserManager.putEmAccount). The account
 * name is also its password.
 */
public class UserLoginClient {

    public static UserLoginClient create() {
        return new UserLoginClient();
    }

    /**
     * The reply's data carries the account as "user".
     */
    public void createEMGuestAccount(ResponseCallback callback) {
        HttpHandler.getInstance().get("https://api.portal.example/user/hx_guest", new HashMap<String, String>(), callback);
    }

    public void emLogin() {
        emLogin(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Reports onError(-1, ...) when there is no account to sign in with.
     */
    public void emLogin(EMCallBack callBack) {
        UserManager userManager = UserManager.getInstance();
        String account = userManager.isLogin() && userManager.getUser() != null
                ? userManager.getUser().getId() : userManager.getEmAccount();
        if (TextUtils.isEmpty(account)) {
            callBack.onError(-1, "no easemob account");
            return;
        }
        EMClient.getInstance().login(account, account, callBack);
    }
}
