/*
 * Wraps the user-account HTTP calls (login, verification codes, passwords, phone binding, profile,
 * follow lists and third-party login) as static methods that each build a parameter map, send it
 * through the HttpHandler singleton as GET or POST, and report back only through the supplied
 * BaseDataCallback. In most handlers a response whose "status" field equals 2000 leads to
 * onDataSuccess with code 1000, and anything else leads to onDataError with code 1001. Unparseable
 * JSON is mapped to NET_UNKNOW_STATUS before getStatus turns it into the message. The methods
 * share no state, so they can be called in any order. The three single-credential login helpers
 * all funnel into login.
 */
package com.tornevik.portal.data;

import android.text.TextUtils;
import android.util.Log;

import com.daldenix.okhttp.callback.StatusCallBack;
import com.daldenix.okhttp.callback.StringCallback;
import com.daldenix.utils.Logger;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.IResponseCallback;
import com.tornevik.portal.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NET_KEY_* keys, the NET_* messages and statuses, and getStatus used throughout are not
 * declared in this class, so they resolve through BaseNetData. Every method returns void, and
 * callers learn the outcome only from the callback.
 */
public class UserNetData extends BaseNetData {

    /**
     * Any argument that is null or empty is left out of the request, so the same endpoint serves
     * password, phone-code and email logins depending on which values are filled. For example,
     * phone "138…" with pass "pw" and empty code and email sends only the phone and pass keys.
     */
    public static void login(String phone, String pass, String phoneCode, String email, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            params.put(NET_KEY_PHONE, phone);
        }
        if (!TextUtils.isEmpty(pass)){
            params.put(NET_KEY_PASS, pass);
        }
        if (!TextUtils.isEmpty(phoneCode)) {
            params.put(NET_KEY_PHONE_CODE, phoneCode);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put(NET_KEY_EMAIL, email);
        }
        // On a transport failure the caller receives NET_CONNECT_FAIL rather than the
        // NET_UNKNOW_MESSAGE that most other methods here report.
        HttpHandler.getInstance().post("https://api.portal.example/user/login", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_CONNECT_FAIL);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e(2, "userLoginResponse received");
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    // optInt returns 0 when "status" is missing or not numeric. Such a response
                    // therefore skips the success branch and ends in onDataError with
                    // getStatus(0), not in the catch block.
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        // The user fields come from the nested "data" object, but the token is
                        // read from the top level of the response. getString throws when "token"
                        // is absent, which sends even a 2000 response to the NET_UNKNOW_STATUS
                        // error path.
                        UserBean userInfo = new UserBean(resp.optJSONObject("data"));
                        userInfo.setToken(resp.getString("token"));
                        dataCallback.onDataSuccess(1000, getStatus(status), userInfo);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                // This is the single error exit, reached both by a non-2000 status and by the
                // catch block. The return after onDataSuccess keeps a successful login from also
                // reporting an error.
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }
     //获取验证码
    public static void  getVerification(String phone,String email,final BaseDataCallback callback){
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        if (!TextUtils.isEmpty(email)){
            params.put("email",email);
        }
        HttpHandler.getInstance().get("https://api.portal.example/sms/get_code", params, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Here the request id is forwarded as the error code instead of the fixed 1001
                // used by the response branch.
                callback.onDataError(id,NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(Integer response, int id) {
                Logger.e(2,"短信发送code值=="+response);
                // The status 2000 maps to onDataSuccess(1000, message). Every other value,
                // including 0, maps to onDataError(1001, message).
                if (response.intValue()==2000){
                    callback.onDataSuccess(1000,getStatus(response));
                }else {
                    callback.onDataError(1001,getStatus(response));
                }
            }
        });

    }

    //检验手机或者邮箱验证码 和验证码获取是两个方法
    public static void checkVerification(String phone,String verification,String email,final BaseDataCallback callback){
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        if (!TextUtils.isEmpty(verification)){
            params.put("phone_code",verification);
        }
        if (!TextUtils.isEmpty(email)){
            params.put("email",email);
        }
        HttpHandler.getInstance().get("https://api.portal.example/sms/verification_code", params, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onDataError(id,NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(Integer response, int id) {
                if (response.intValue()==2000){
                    callback.onDataSuccess(1000,getStatus(response));
                }else {
                    callback.onDataError(1001,getStatus(response));
                }
            }
        });

    }
   //手机登录
    public static void loginByPassword(String phone, String pass, final BaseDataCallback dataCallback) {
        // The empty strings are dropped by login's isEmpty checks, so only the phone and pass keys
        // reach the server.
        login(phone, pass, "","",dataCallback);
    }
   //邮箱登录
    public static void loginByEmail(String emali,String pass,final BaseDataCallback dataCallback){
        // Only the email and pass keys are sent. The empty phone and phone-code arguments are
        // filtered out in login.
        login("", pass, "",emali,dataCallback);
    }

    public static void loginByPhoneCode(String phone, String phoneCode, final BaseDataCallback dataCallback) {
        // Only the phone and phone-code keys are sent. The password slot is empty and is therefore
        // omitted.
        login(phone, "", phoneCode,"",dataCallback);
    }

    /**
     * Posts an empty parameter map. The server relies on whatever session data HttpHandler
     * attaches to the request.
     */
    public static void logout(final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        HttpHandler.getInstance().post("https://api.portal.example/user/logout", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e(2, response);
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        dataCallback.onDataSuccess(1000, getStatus(status));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    /**
     * Puts userId under "id" even when it is null. It uses ResponseCallback, so onResponse
     * receives only the payload to build a UserBean from, not the full envelope with its status.
     */
    public static void getUserBean(String userId, final BaseDataCallback dataCallback){
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        HttpHandler.getInstance().get("https://api.portal.example/user/check_token", params, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    // ResponseCallback hands over the data field only when the status is 2000.
                    UserBean userBean = new UserBean(resp);
                    // On success no status message is passed, only the code and the bean. Callers
                    // should not expect a message in this case.
                    dataCallback.onDataSuccess(1000, userBean);
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }catch (Exception e) {
                    e.printStackTrace();
                    Logger.i(2,"e = "+e.toString());
                    status = NET_UNKNOW_STATUS;
                }

                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    /**
     * Asks the server about the given nickname. A 2000 status is reported as success together with
     * a UserBean.
     */
    public static void checkNickName(String nickname, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        HttpHandler.getInstance().get("https://api.portal.example/user/check_nickname", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    Logger.i(2," resp = "+resp);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        // The UserBean is built from the whole response object, not from a "data"
                        // field as in login.
                        dataCallback.onDataSuccess(1000, getStatus(status), new UserBean(resp));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                Logger.i(2," check getStatus(status) = "+ getStatus(status));
                dataCallback.onDataError(1001, getStatus(status));
            }
        });

    }

    /**
     * The first argument is sent under the "type" key and lastUserId under "last_id" for paging.
     * Both are added unconditionally, even when null or empty.
     */
    public static void getUsers(String userJsonArray,String lastUserId, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", userJsonArray);
        params.put("last_id", lastUserId);
        HttpHandler.getInstance().get("https://api.portal.example/user/users", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        // getJSONArray throws when "data" is missing or is not an array, which
                        // sends a 2000 response to the unknown-status error path.
                        JSONArray dataArray = resp.getJSONArray("data");
                        List<UserBean> usersList = new ArrayList<>();
                        // An empty array still counts as success and delivers an empty list. If
                        // any element is not an object, getJSONObject throws and the partly built
                        // list is discarded in favor of an error.
                        for (int i = 0; i != dataArray.length(); i++) {
                            usersList.add(new UserBean(dataArray.getJSONObject(i)));
                        }
                        dataCallback.onDataSuccess(1000, getStatus(status), usersList);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    /**
     * 修改用户信息
     * @param params  用 HashMap传入数据
     * @param dataCallback
     */
    public static void changeUserBean(HashMap<String, String> params, final BaseDataCallback dataCallback){
        HttpHandler.getInstance().post("https://api.portal.example/user/change_user_info", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    Logger.i(2,"status = "+ status);
                    if (status == 2000) {
                        dataCallback.onDataSuccess(1000, getStatus(status));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }

                Logger.i(2,"change getStatus(status) = "+ getStatus(status));
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    /**
     * Posts the new password under "pass" and reports success only for status 2000.
     */
    public static void setPassword(String pass, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("pass", pass);
        HttpHandler.getInstance().post("https://api.portal.example/user/set_pass", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        dataCallback.onDataSuccess(1000, getStatus(status));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });

    }
    //重置密码
    public static void resetPassword(String phone,String phoneCode,String passWd,String email,final BaseDataCallback dataCallback){
        // Phone and email are optional and skipped when empty, but "phone_code" and "password" are
        // always put, even when null or empty.
        Map<String,String> params=new HashMap<>();
        if (!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        if (!TextUtils.isEmpty(email)){
            params.put("email",email);
        }
        params.put("phone_code",phoneCode);
        params.put("password",passWd);
        // StatusCallBack delivers only the status, so success and failure are decided by comparing
        // it with 2000, without JSON parsing.
        HttpHandler.getInstance().post("https://api.portal.example/user/reset_pass", params, new StatusCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(Integer status, int id) {
                Logger.e(2,"============"+status);
            if (status.intValue()==2000){
                dataCallback.onDataSuccess(1000, getStatus(status));
            }else{
                dataCallback.onDataError(1001, getStatus(status));
            }
            }
        });
    }

    public static void changePassword(String oldPass,String newPass,final BaseDataCallback dataCallback){
        Map<String ,String> params=new HashMap<>();
        params.put("old_pass",oldPass);
        params.put("pass",newPass);
        // The new password is sent twice, as "pass" and as "pass_verify", so the server's
        // confirmation check always sees matching values.
        params.put("pass_verify",newPass);
        HttpHandler.getInstance().post("https://api.portal.example/user/change_pass", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                // Both outcomes are reported inside the try, so no return or fallback line
                // follows. A JSONException reports NET_UNKNOW_STATUS from the catch instead.
                try {
                    JSONObject resp=new JSONObject(response);
                    int status= resp.optInt(NET_KEY_STATUS);
                    if (status==2000){
                        dataCallback.onDataSuccess(1000, getStatus(status));
                    }else {
                        dataCallback.onDataError(1001, getStatus(status));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    int status = NET_UNKNOW_STATUS;
                    dataCallback.onDataError(1001, getStatus(status));
                }
            }
        });
    }

    /**
     * Checks a phone number and sends an empty "token" value alongside it.
     */
    public static void checkPhone(String phone, final BaseDataCallback dataCallback){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);  // 手机号
        params.put("token", "");  // 用户 Token
        HttpHandler.getInstance().get("https://api.portal.example/user/check_phone", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                // Initialized to NET_UNKNOW_STATUS so that the line after the catch has a defined
                // value when parsing fails before optInt runs.
                int status = NET_UNKNOW_STATUS;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status==2000){
                        dataCallback.onDataSuccess(1000, getStatus(status));
                    } else {
                        dataCallback.onDataError(1001, getStatus(status));

                    }
                    // Both branches have already notified the callback, so this return ensures
                    // that only a JSONException reaches the final onDataError.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    /**
     * Queries the same endpoint as checkPhone but without the token key, and interprets a 2000
     * status as the number being free to use.
     */
    public static void checkPhoneForUnused(String phone, final BaseDataCallback dataCallback){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);  // 手机号
        HttpHandler.getInstance().get("https://api.portal.example/user/check_phone", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject resp = new JSONObject(response);
                    int status = resp.optInt(NET_KEY_STATUS);
                    if (status==2000){
                        // Unlike the other methods, success is signalled with code 2000 and no
                        // message, so callers must test for 2000 rather than 1000 here.
                        dataCallback.onDataSuccess(2000); // 手机号未被使用
                    }else{
                        dataCallback.onDataError(1001, getStatus(status));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports a fixed text message instead of
                    // getStatus(NET_UNKNOW_STATUS).
                    dataCallback.onDataError(1001, "手机号验证失败");
                }
            }
        });
    }

    /**
     * Posts the verification code and the new number. The log line prints only the key names, not
     * the values.
     */
    public static void changePhone(String code, String newPhone, final BaseDataCallback dataCallback){
        Map<String, String> params = new HashMap<>();
        params.put("phone_code", code);  // 验证码
        params.put("new_phone", newPhone);  // 新手机号
        Log.e("TAG",params.keySet().toString());
        HttpHandler.getInstance().post("https://api.portal.example/user/change_phone", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.e("TAG",e.toString()+"onError");
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG",response+"onResponse");
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        dataCallback.onDataSuccess(1000, getStatus(status));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    /**
     * isFollow is passed through as a string under "is_follow", so the caller chooses the value
     * that selects follow or unfollow. The full parameter map, including the target user id, is
     * logged.
     */
    public static void followUser(String followUserId, String isFollow, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", followUserId); // 被关注用户 ID
        params.put("is_follow", isFollow);
        Logger.e(2, params.toString());
        HttpHandler.getInstance().post("https://api.portal.example/user/follow", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e(2, response);
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        dataCallback.onDataSuccess(1000, getStatus(status));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    /**
     * The paging cursor "fans_user_id" is always put, even when null or empty, unlike
     * getFollowUserList, which omits an empty cursor.
     */
    public static void getUserFansList(String userId, String lastFansUserId, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);   // 用户 ID
        params.put("fans_user_id", lastFansUserId);  // 上一页最后一条保存下来的ID
        HttpHandler.getInstance().get("https://api.portal.example/user/fans_list", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        JSONObject data = resp.getJSONObject("data");
                        JSONArray fansArray = data.getJSONArray("fans_users");
                        // optInt defaults to 0 when "count" is absent, whereas a missing
                        // "fans_users" array throws and ends in the error path.
                        int fansCount = data.optInt("count");
                        List<UserBean> fansList = new ArrayList<>();
                        for (int i = 0; i != fansArray.length(); i++) {
                            fansList.add(new UserBean(fansArray.getJSONObject(i)));
                        }
                        // This four-argument success call delivers both the page of fans and the
                        // total count reported by the server.
                        dataCallback.onDataSuccess(1000, getStatus(status), fansList, fansCount);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    public static void getFollowUserList(String userId, String lastFollowUserId, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);   // 用户 ID
        // The cursor is added only when non-empty, so a first-page request with an empty id sends
        // just the user id.
        if (!TextUtils.isEmpty(lastFollowUserId)) {
            params.put("follow_user_id", lastFollowUserId);  // 上一页最后一条保存下来的ID
        }
        HttpHandler.getInstance().get("https://api.portal.example/user/follow_list", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i(2,"response = "+response);
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        JSONObject data = resp.getJSONObject("data");
                        JSONArray followsArray = data.getJSONArray("follow_users");
                        int followCount = data.optInt("count");
                        List<UserBean> followsList = new ArrayList<>();
                        for (int i = 0; i != followsArray.length(); i++) {
                            followsList.add(new UserBean(followsArray.getJSONObject(i)));
                        }
                        // The follow page and the "count" total (0 when absent) are delivered
                        // together. An empty "follow_users" array yields an empty list, which
                        // still counts as success.
                        dataCallback.onDataSuccess(1000, getStatus(status), followsList, followCount);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    public static void setAnchor(String userId, int isAnchor, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);   // 用户 ID
        // The int flag is sent in its decimal string form, for example 1 becomes "1".
        params.put("is_anchor", String.valueOf(isAnchor));
        HttpHandler.getInstance().post("https://api.portal.example/user/set_anchor", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        dataCallback.onDataSuccess(1000, getStatus(status));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));
            }
        });
    }

    public static void getHxGuest(BaseDataCallback dataCallback) {
    }

    public static void createVirtualUser(String nickName, String photo, String type, final BaseDataCallback dataCallback) {
    }

    public static void userSearch(String nickName, final BaseDataCallback dataCallback) {
    }

    /**
     * Requests an upload token for the given file name. On status 2000 it reads "token" from the
     * nested "data" object.
     */
    public static void qiniuToken(String fileName, final BaseDataCallback dataCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("file_name", fileName);
        HttpHandler.getInstance().get("https://api.portal.example/user/qiniu_token", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                dataCallback.onDataError(1001, NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                int status;
                try {
                    JSONObject resp = new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status == 2000) {
                        // getJSONObject throws when "data" is missing and leads to the error path.
                        // optString returns an empty string when "token" is missing, which is
                        // still passed on as a success.
                        String token = resp.getJSONObject("data").optString("token");
                        dataCallback.onDataSuccess(1000, getStatus(status), token);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = NET_UNKNOW_STATUS;
                }
                dataCallback.onDataError(1001, getStatus(status));


            }
        });
    }
    //第三方登录
    public static void secondLogin(String splatform_id,String union_id,String third_id,String userIcon,
                                   String userName,String phone,String code,final BaseDataCallback back){
        Map<String ,String> params =new HashMap<>();
        if (!TextUtils.isEmpty(splatform_id)){
            params.put("platform_id",splatform_id);
        }
        if (!TextUtils.isEmpty(union_id)){
            params.put("union_id",union_id);
        }
        if (!TextUtils.isEmpty(third_id)){
            params.put("third_id",third_id);
        }
        if (!TextUtils.isEmpty(userIcon)){
            params.put("photo",userIcon);
        }else {
            // An absent icon is still sent as an empty "photo" value, so the key is present on
            // every third-party login request.
            params.put("photo","");
        }
        if (!TextUtils.isEmpty(userName)){
            params.put("nickname",userName);
        }
        if (!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        if (!TextUtils.isEmpty(code)){
            params.put("phone_code",code);
        }
        Log.e("ThirdLogin", params.keySet().toString());
        Log.e("ThirdLogin", "https://api.portal.example/user/login_third");
        // IResponseCallback adds an onDataFail hook. Failures reported through that hook go to the
        // callback below rather than through onResponse.
        HttpHandler.getInstance().post("https://api.portal.example/user/login_third", params, new IResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                back.onDataError(1001,NET_CONNECT_FAIL);
                Log.e("ThirdLogin",e.toString()+"\n"+id+"id");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("ThirdLogin","返回数据");
                // When the response is null or empty, neither onDataSuccess nor onDataError is
                // called from onResponse.
                if (!TextUtils.isEmpty(response)){
                    int status=NET_UNKNOW_STATUS;
                    try {
                        JSONObject resp=new JSONObject(response);
                        // There is no status check here. Success requires a "data" object and a
                        // top-level "token", and a missing one throws and reports the unknown
                        // status.
                        UserBean userInfo=new UserBean(resp.getJSONObject("data"));
                        userInfo.setToken(resp.getString("token"));
                        back.onDataSuccess(1000,userInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        status= NET_UNKNOW_STATUS;
                        back.onDataError(1001,getStatus(status));
                    }
                }
            }

            @Override
            protected void onDataFail(Exception exception, int status) {
                super.onDataFail(exception, status);
                back.onDataError(1001,getStatus(status));
                Log.e("ThirdLogin",status+"---onDataFail");
            }
        });
    }

    //check是否绑定手机
    public static void checkHasPhone(String type,String userid,String third_id,final BaseDataCallback back){
        Map<String ,String> params =new HashMap<>();
        params.put("platform_id",type);
        params.put("union_id",userid);
        if (!TextUtils.isEmpty(third_id)){
            params.put("third_id",third_id);
        }
        Log.e("ThirdLogin",params.toString());
        HttpHandler.getInstance().post("https://api.portal.example/user/check_phone_is", params, new IResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                back.onDataError(1001,NET_UNKNOW_MESSAGE);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("ThirdLogin",""+response);
                int status=NET_UNKNOW_STATUS;
                try {
                    JSONObject resp=new JSONObject(response);
                    status = resp.optInt(NET_KEY_STATUS);
                    if (status== 2000){
                        JSONObject jsonObject = resp.getJSONObject("data");
                        // Here the success code passed is the raw status 2000, not 1000, and the
                        // payload is the int "phone_status", which optInt makes 0 when absent.
                        back.onDataSuccess(status,jsonObject.optInt("phone_status"));
                    }else{
                        back.onDataError(1001,getStatus(status));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    status=NET_UNKNOW_STATUS;
                    back.onDataError(1001,getStatus(status));
                }
            }
        });
    }

}
