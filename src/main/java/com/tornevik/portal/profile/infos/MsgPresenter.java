/*
 * Loads the signed-in user's received replies and likes from two list endpoints, one page at a
 * time, and reports every outcome to a single ViewCallback. Each list keeps its own cursor: the id
 * of the last item of its latest non-empty page. That id is sent as last_id to fetch the next
 * page, and a fresh load clears it. Requests go through HttpHandler and finish in ResponseCallback
 * overrides. An initial load ends in a success, empty or failure callback, while a load-more ends
 * in a more-data or no-more-data callback. getUser() is dereferenced directly for the token, so a
 * user must be present before either load starts.
 */
package com.tornevik.portal.profile.infos;

import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgPresenter {
    /**
     * Cursor for the reply list: the id of the last reply received, or null before the first page.
     */
    private String mLastReplyID;
    /**
     * Shared by both lists, so a failed like load is also reported through onMsgReplyLoadFailed.
     */
    private ViewCallback mCallback;
    /**
     * Cursor for the like list, kept by the same rules as mLastReplyID.
     */
    private String mLastLikeId;

    public static MsgPresenter create(ViewCallback callback) {
        return new MsgPresenter(callback);
    }

    private MsgPresenter(ViewCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 更新回复
     */
    public void refreshMsgReply() {
        mLastReplyID = null;
        loadMsgReply(false);
    }

    /**
     * 加载更多回复
     */
    public void loadMsgReplyMore() {
        loadMsgReply(true);
    }

    /**
     * 加载回复
     */
    public void loadMsgReply(final boolean isLoadMore) {
        Logger.i(441);
        // A fresh load drops the cursor so that the first page is requested again.
        if (!isLoadMore) {
            mLastReplyID = null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", UserManager.getInstance().getUser().getToken());
        // With no cursor, no last_id is sent, which requests the first page.
        if (!TextUtils.isEmpty(mLastReplyID)) {
            map.put("last_id", mLastReplyID);
        }
        // For example, if the previous page ended with a reply whose id is "52", this request
        // carries last_id=52. The cursor only changes when the response arrives, so a second
        // load-more sent before then repeats the same last_id.
        HttpHandler.getInstance().get("https://api.newsapp.example/reply_list", map, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                // A failed load-more is reported as the end of the list with an empty message.
                // Only an initial load reports the failure, with code 10086 and the exception
                // text.
                if (isLoadMore) {
                    mCallback.onNoMoreData("");
                } else {
                    mCallback.onMsgReplyLoadFailed(10086, e.toString());
                }
            }

            @Override
            protected void onDataFail(Exception exception, int i) {
                super.onDataFail(exception, i);
                if (isLoadMore) {
                    mCallback.onNoMoreData("");
                } else {
                    mCallback.onMsgReplyLoadFailed(10010, exception.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                List<MsgReplyBean> msgReplyBeen = null;
                // This flag is true only when at least one reply was parsed, despite its name, and
                // it chooses between the data callbacks and the empty or end callbacks below.
                boolean isNoMoreData = false;
                String msg = "";
                // A null body skips parsing, so the list stays null and the flag stays false. A
                // load-more then gets onNoMoreData("") and an initial load gets onDataEmpty.
                if (s != null) {
                    try {
                        JSONArray js = new JSONArray(s);
                        JsonArrayParser<MsgReplyBean> parser = new JsonArrayParser<>(js);
                        msgReplyBeen = parser.parasToObjects(new JsonArrayParser.JsonObjectParseIt<MsgReplyBean>() {
                            @Override
                            public MsgReplyBean parasJsonObject(JSONObject jsonObject) {
                                return new MsgReplyBean(jsonObject);
                            }
                        });
                        // A non-empty page moves the cursor to the id of its last element, while
                        // an empty page leaves the cursor where it was.
                        if (msgReplyBeen != null && !msgReplyBeen.isEmpty()) {
                            int maxIndex = msgReplyBeen.size() - 1;
                            mLastReplyID = msgReplyBeen.get(maxIndex < 0 ? 0 : maxIndex).id;
                            isNoMoreData = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = e.toString();
                    }
                }
                if (isLoadMore) {
                    if (isNoMoreData) {
                        mCallback.onMsgReplyLoadMore(msgReplyBeen);
                    } else {
                        mCallback.onNoMoreData(msg);
                    }
                } else {
                    if (isNoMoreData) {
                        mCallback.onMsgReplyLoadSuccess(msgReplyBeen);
                    } else {
                        mCallback.onDataEmpty("没有回复");
                    }
                }
            }
        });
    }

    /**
     * Follows the same paging scheme as loadMsgReply, but for the like list and with mLastLikeId
     * as the cursor. There is no separate refresh method, so calling loadMsgLike(false) is how the
     * like list restarts.
     */
    public void loadMsgLike(final boolean isLoadMore) {
        if (!isLoadMore) {
            mLastLikeId = null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", UserManager.getInstance().getUser().getToken());
        if (!TextUtils.isEmpty(mLastLikeId)) {
            map.put("last_id", mLastLikeId);
        }
        HttpHandler.getInstance().get("https://api.newsapp.example/ok_list", map, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                Logger.i(2, "onMsgReplyLoadFailed onError");
                if (isLoadMore) {
                    Logger.i(2, "onMsgReplyLoadFailed 111");
                    mCallback.onNoMoreData("");
                } else {
                    Logger.i(2, "onMsgReplyLoadFailed 222");
                    // Unlike the reply list, the initial-load failure here carries an empty
                    // message instead of the exception text.
                    mCallback.onMsgReplyLoadFailed(10086, "");
                }
            }

            @Override
            protected void onDataFail(Exception exception, int i) {
                super.onDataFail(exception, i);
                Logger.i(2, "onMsgReplyLoadFailed onDataFail");
                if (isLoadMore) {
                    mCallback.onNoMoreData("");
                } else {
                    mCallback.onMsgReplyLoadFailed(10010, "");
                }
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.i(1, "response:" + s);
                List<MsgLikeBean> msgLikeBeen = null;
                boolean isNoMoreData = false;
                String msg = "";
                if (s != null) {
                    try {
                        JSONArray js = new JSONArray(s);
                        JsonArrayParser<MsgLikeBean> parser = new JsonArrayParser<>(js);
                        msgLikeBeen = parser.parasToObjects(new JsonArrayParser.JsonObjectParseIt<MsgLikeBean>() {
                            @Override
                            public MsgLikeBean parasJsonObject(JSONObject jsonObject) {
                                Logger.i(1, "sss:" + new MsgLikeBean(jsonObject).toString());
                                return new MsgLikeBean(jsonObject);
                            }
                        });
                        if (msgLikeBeen != null && !msgLikeBeen.isEmpty()) {
                            int maxIndex = msgLikeBeen.size() - 1;
                            mLastLikeId = msgLikeBeen.get(maxIndex < 0 ? 0 : maxIndex).id;
                            isNoMoreData = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = e.toString();
                        // A malformed like body on an initial load is reported as a failure with
                        // code 10000, and the handler returns at once. On a load-more it falls
                        // through to onNoMoreData with the exception text.
                        if (!isLoadMore) {
                            mCallback.onMsgReplyLoadFailed(10000, msg);
                            return;
                        }
                    }
                }
                if (isLoadMore) {
                    if (isNoMoreData) {
                        mCallback.onMsgLikeLoadMore(msgLikeBeen);
                    } else {
                        mCallback.onNoMoreData(msg);
                    }
                } else {
                    if (isNoMoreData) {
                        mCallback.onMsgLikeLoadSuccess(msgLikeBeen);
                    } else {
                        mCallback.onDataEmpty("没有点赞");
                    }
                }
            }
        });
    }

    /**
     * Receives the results of both lists. Failures from either list arrive through
     * onMsgReplyLoadFailed, and empty or exhausted lists through the shared onDataEmpty and
     * onNoMoreData.
     */
    public interface ViewCallback {
        void onMsgLikeLoadSuccess(List<MsgLikeBean> data);

        void onDataEmpty(String msg);

        void onNoMoreData(String msg);

        void onMsgReplyLoadFailed(int code, String msg);

        void onMsgReplyLoadMore(List<MsgReplyBean> data);

        void onMsgReplyLoadSuccess(List<MsgReplyBean> data);

        void onMsgLikeLoadMore(List<MsgLikeBean> data);
    }
}
