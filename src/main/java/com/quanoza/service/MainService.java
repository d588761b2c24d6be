/*
 * Works as a started and bound service that dispatches on the intent action. It queues failed HTTP
 * requests and replays them, starts the ad download worker, and re-posts feedback saved while
 * logged out. Failed requests are kept as one serialized list under the retry_error_data key.
 * Saving appends to that list under mRetryLock, and replay rewrites it under the same lock on a
 * DifWorker thread, so neither path drops the other's entries. Binding returns a Binder through
 * which a client registers a DataCallback.
 */
package com.quanoza.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.daldenix.okhttp.OkHttpUtils;
import com.daldenix.okhttp.builder.GetBuilder;
import com.daldenix.okhttp.builder.PostFormBuilder;
import com.daldenix.utils.DifWorker;
import com.daldenix.utils.Logger;
import com.hyphenate.chat.EMClient;
import com.quanoza.PingApplication;
import com.quanoza.activity.AdWorker;
import com.tornevik.portal.data.UserLoginClient;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.profile.feedback.AttachmentsBean;
import com.tornevik.portal.profile.feedback.FeedBackPresenter;
import com.tornevik.portal.profile.feedback.FeedbackBean;
import com.tornevik.portal.utils.DataUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service {
    public static final String ACTION_MAIN_PAGE_DATA = "action_main";
    public static final String ACTION_SAVE_HISTORY = "action_save";
    public static final String ACTION_SUBMIT_ERROR_DATA = "action_like_keep_follow";//重新提交之前出错的数据
    public static final String ACTION_SAVE_ERROR_DATA = "action_save_error_data";//保存提交出错的数据，以便重试
    public static final String ACTION_GET_AD = "action_get_ad";
    public static final String ACTION_CHECK_FEEDBACK_DATA = "action_check_feedback_data";
    private DataCallback mCallback;
    private AdWorker mAdWorker;
    /**
     * This flag is set and cleared by the AdWorker's own start and end callbacks, and getAd checks
     * it to skip new tasks while a download reports itself running.
     */
    private boolean mIsAdWorkerRunning;
    /**
     * Guards each read-modify-write of the retry_error_data list. Without it, an append could be
     * overwritten by a replay writing back its older copy.
     */
    private final Object mRetryLock = new Object();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a fresh Binder, but all of them act on this one service instance.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The worker is given the app's internal files directory as its storage path.
        mAdWorker = new AdWorker(this, getFilesDir().getAbsolutePath(), new AdWorker.ADCallback() {
            @Override
            public void onAdGotStart() {
                mIsAdWorkerRunning = true;
            }

            @Override
            public void onAdGotEnd() {
                mIsAdWorkerRunning = false;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Actions are compared as strings. An unknown action, a missing action or a null
            // intent from a restart does nothing beyond the base call.
            if (TextUtils.equals("/video/enter_live_room", intent.getAction())) {
                String type = intent.getStringExtra("type");
                String enter = intent.getStringExtra("enter");
                String liveId = intent.getStringExtra("live_id");
                submitRoomMemberChangeMsg(type, enter, liveId);
            } else if (TextUtils.equals(ACTION_SUBMIT_ERROR_DATA, intent.getAction())) {
                judgmentLike("retry_error_data");
            } else if (TextUtils.equals(ACTION_SAVE_ERROR_DATA, intent.getAction())) {
                Bundle extras = intent.getExtras();

                HttpRetryBean bean = (HttpRetryBean) extras.getSerializable("HttpRetryBean");
                synchronized (mRetryLock) {
                    // Read, append and write all stay inside the lock. For example, a stored list
                    // of 3 beans becomes 4 and is written back whole.
                    List<HttpRetryBean> errData = (List<HttpRetryBean>) DataUtils.deserializationWithSP(this, "retry_error_data");

                    if (errData == null) {
                        errData = new ArrayList<>();
                    }
                    errData.add(bean);
                    DataUtils.serializationWithSP(errData, "retry_error_data");
                }
            } else if (TextUtils.equals(ACTION_GET_AD, intent.getAction())) {
                getAd();
            } else if (TextUtils.equals(ACTION_CHECK_FEEDBACK_DATA, intent.getAction())) {
                // Each stored guest feedback is posted, with the phone only when a user is
                // attached. The stored list is cleared once all posts have been issued; a post
                // that fails stores its feedback again.
                List<FeedbackBean> feedbackBeanList = new FeedBackPresenter().geteUnloginFeedBackList();

                // A null or empty list leaves storage untouched.
                if (feedbackBeanList != null && feedbackBeanList.size() > 0) {
                    for (int i = 0; i < feedbackBeanList.size(); i++) {
                        FeedbackBean bean = feedbackBeanList.get(i);
                        if (bean.mUser != null) {
                            commitFeedBackContent(bean.mType + "", bean.mContent, bean.mUser.mPhone, bean.mAttachments, i, bean);
                        } else {
                            commitFeedBackContent(bean.mType + "", bean.mContent, null, bean.mAttachments, i, bean);
                        }
                    }
                    // The posts complete asynchronously, so this clear runs before their
                    // callbacks. A feedback re-saved by a failing post is therefore not wiped by
                    // it.
                    DataUtils.clear(FeedBackPresenter.FB_UNLOGIN);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getMainPageData() {
    }

    /**
     * Does nothing when a user is logged in or the chat client already has a session. Otherwise it
     * creates a guest account, stores the response's "user" field in UserManager and then starts
     * the chat login. A response without that field throws inside the try and is only printed.
     */
    private void getEm() {
        if (UserManager.getInstance().isLogin() || EMClient.getInstance().isLoggedInBefore()) {

        } else {
            UserLoginClient.create().createEMGuestAccount(new ResponseCallback() {
                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String user = jsonObject.getString("user");
                        UserManager.getInstance().putEmAccount(user);
                        UserLoginClient.create().emLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void submitRoomMemberChangeMsg(String type, String enter, String liveId) {
    }

    private void getAd() {
        // A request that arrives during a download is dropped rather than queued.
        if (mIsAdWorkerRunning) {
            Logger.i(1, "getAD worker is running,don't execute new task");
            return;
        }
        if (mAdWorker != null) {
            DifWorker.getInstance().executeTask(mAdWorker);
        }
    }

    private void getNow() {
        // Asks for the single most recent running task and logs the class name of its top
        // activity.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
        Log.e("currentactivity", cinfo.topActivity.getClassName());
    }

    private void judgmentLike(String path) {
        // The stored object is cast to a list of HttpRetryBean. A null or empty list schedules
        // nothing.
        Object data = DataUtils.deserializationWithSP(PingApplication.getInstance(), path);
        if (data != null) {
            List<HttpRetryBean> dataLike = (List<HttpRetryBean>) data;

            if (dataLike.size() > 0) {
                DifWorker.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        // The size is taken before the replay so that entries appended meanwhile
                        // can be told apart. Example: 3 stored, 1 succeeds and 2 were appended
                        // during the replay. current then has 5 entries, items 3 and 4 join the 2
                        // left, and 4 are written back.
                        int storedSize = dataLike.size();
                        httpRetry(dataLike);
                        synchronized (mRetryLock) {
                            List<HttpRetryBean> current = (List<HttpRetryBean>) DataUtils.deserializationWithSP(PingApplication.getInstance(), "retry_error_data");
                            if (current != null && current.size() > storedSize) {
                                dataLike.addAll(current.subList(storedSize, current.size()));
                            }
                            // An empty result removes the key instead of storing an empty list.
                            if (dataLike.size() > 0) {
                                DataUtils.serializationWithSP(dataLike, "retry_error_data");
                            } else {
                                DataUtils.remove("retry_error_data");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Replays each request synchronously on the calling thread. It removes from parms only the
     * entries whose response is HTTP 200 with a JSON body whose status is 2000; all others stay
     * for the next replay.
     */
    private void httpRetry(List<HttpRetryBean> parms) {
        Response mResponse;

        try {
            // Iterating from the end keeps the remaining lower indexes valid after remove(i).
            for (int i = parms.size() - 1; i >= 0; i--) {
                HttpRetryBean bean = parms.get(i);

                // 2 为 GET，其余按 POST 提交
                switch (bean.getMethod()) {
                    // A method code of 2 sends the stored map as query parameters; every other
                    // code sends it as a form post.
                    case 2:
                        GetBuilder get = (GetBuilder) OkHttpUtils.get().url(bean.getUrl());
                        mResponse = get.params(bean.getMap()).tag(this).build().execute();
                        break;
                    default:
                        PostFormBuilder post = (PostFormBuilder) OkHttpUtils.post().url(bean.getUrl());
                        mResponse = post.params(bean.getMap()).tag(this).build().execute();
                        break;
                }

                if (mResponse.code() == 200) {
                    ResponseBody body = mResponse.body();

                    if (body != null) {
                        JSONObject jsonObject = new JSONObject(body.string());
                        if (jsonObject.optInt("status") == 2000) {
                            parms.remove(i);
                        }
                    }
                } else {
                    // A non-200 body is closed so its connection is released; a 200 body is
                    // consumed by string() above.
                    ResponseBody errBody = mResponse.body();
                    if (errBody != null) {
                        errBody.close();
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The binder stores the caller's callback first and only then asks the service for main page
     * data.
     */
    public class Binder extends android.os.Binder {
        public void getMainPageData(DataCallback callback) {
            mCallback = callback;
            MainService.this.getMainPageData();
        }
    }

    public interface DataCallback {
        void onMainPageDataGet(String data);

        void onDataFail(String err);
    }

    /**
     * Registers a callback the same way as the binder does, but without requesting any data.
     */
    public void setDataCallback(DataCallback callback) {
        mCallback = callback;
    }

    /**
     * index is used only in log lines to tell items apart. phone is sent only when non-empty.
     * attachment must not be null; its items go under "attachment" as a JSON array string of url
     * and type. bean is stored again when the post fails.
     */
    private void commitFeedBackContent(final String type, final String content, final String phone, final List<AttachmentsBean> attachment, final int index, final FeedbackBean bean) {
        // Feedback goes out as the form fields type and content, plus phone and attachment when
        // present.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("content", content);
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }

        Logger.i(2, "attachment = " + attachment);
        if (attachment.size() > 0) {
            // Each attachment becomes an object with url and a string type. For example, two
            // attachments of type 1 give a two-element array whose type fields are both "1".
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < attachment.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", attachment.get(i).mUrl);
                    jsonObject.put("type", attachment.get(i).mType + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(jsonObject);
            }

            map.put("attachment", jsonArray.toString());
        }

        HttpHandler.getInstance().post(
                "https://api.app.example/feedback/feedlist",
                map, new ResponseCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(2, "service commit = " + index);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both failure callbacks re-save the bean into the logged-out feedback
                        // store, so it is posted again at the next feedback check.
                        super.onError(call, e, id);
                        Logger.i(2, "service onError = " + index);
                        new FeedBackPresenter().saveUnloginFeedBack(bean);
                    }

                    @Override
                    protected void onDataFail(Exception e, int status) {
                        super.onDataFail(e, status);
                        Logger.i(2, "service onDataFail = " + index);
                        new FeedBackPresenter().saveUnloginFeedBack(bean);
                    }
                });
    }
}
