/*
 * Runs the comment and live-chat side of a video page: it loads hot and then recent comments,
 * posts comments and follow changes, and runs a chat room through the Hyphenate SDK. Results go to
 * two views: CommentsViewCallback, given at creation, and LiveChatCallback, which must be set with
 * setLiveChatCallback before any chat call because every SDK callback here reports to it. The chat
 * order is emLogin, then joinInChatRoom, which stores the room, then addEmMessageListener;
 * leaveChatRoom(VideoBean) removes that same listener instance. Moderation data comes from the
 * room description: updateRoomMemberList fills the ban and host lists that checkUserLevel reads.
 */
package com.tornevik.portal.richmedia.play;

import android.content.Context;
import android.content.Intent;

import com.daldenix.okhttp.callback.StatusCallBack;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.quanoza.service.MainService;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserLoginClient;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.HttpSimpleHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.JsonArrayParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatPresenter {
    private Context mContext;
    private CommentsViewCallback mCallback;
    //是否正在进行关注的网络请求
    private boolean mIsFollowResuesting;
    /**
     * Ban list and host list from the room description. Both are null until
     * parseRoomDescriptionJson succeeds, so checkUserLevel, which iterates them, needs
     * updateRoomMemberList to have run first.
     */
    private List<String> mBanList;
    private List<String> mHostList;

    /**
     * Set only when joinInChatRoom succeeds. updateRoomMemberList reads it, so it must not run
     * before a join.
     */
    private EMChatRoom mChatRoom;
    private LiveChatCallback mLiveChatCallback;
    /**
     * One instance is kept for the presenter's lifetime, so the removal in
     * leaveChatRoom(VideoBean) matches the listener that addEmMessageListener registered.
     */
    private final ImpEmMessageListener mEmMessageListener;

    private final boolean TEST_LOGIN_STATE = true;

    /**
     * The three user levels for mUserLevel. checkUserLevel moves a non-owner between controller
     * and viewer.
     */
    private final int TAG_USER_LEVEL_OWNER = 101;
    private final int TAG_USER_LEVEL_CONTROLLER = 102;
    private final int TAG_USER_LEVEL_VIEWER = 103;
    //用户权限状态
    private int mUserLevel;

    /**
     * Private, so instances come from create. Each presenter starts at the viewer level.
     */
    private LiveChatPresenter(Context context, CommentsViewCallback callback) {
        mContext = context;
        mCallback = callback;
        mEmMessageListener = new ImpEmMessageListener();
        //默认的权限：游客
        mUserLevel = TAG_USER_LEVEL_VIEWER;
    }

    /**
     * 传入主播信息，将用户权限重置为游客。
     */
    public void initUserState(VideoBean videoBean) {
        videoBean.getUser().getId();

        mUserLevel = TAG_USER_LEVEL_VIEWER;
    }

    /**
     * Static factory that wraps the private constructor.
     */
    public static LiveChatPresenter create(Context context,
                                           CommentsViewCallback callback) {
        return new LiveChatPresenter(context, callback);
    }

    public void setLiveChatCallback(LiveChatCallback liveChatCallback) {
        mLiveChatCallback = liveChatCallback;
    }

    /**
     * The first step of a two-request chain: it fetches hot comments (is_hot "1") and, once they
     * parse, calls getNewComments with the same postId. Any exception during parsing is caught and
     * printed, so the chain stops there and onCommentsGet is not reached.
     */
    public void getData(final String postId, String postType) {
        Map<String, String> map = new HashMap<>();
        map.put("post_id", postId);
        map.put("post_type", postType);
        map.put("is_hot", "1");
        HttpHandler.getInstance().get("https://api.tornevik.com/comment_list", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.i(1, "response:" + response);
                try {
                    JSONObject datas = new JSONObject(response);
                    JSONArray js = datas.getJSONArray("comments");
                    JsonArrayParser<CommentsBean> jp = new JsonArrayParser<CommentsBean>(js);
                    List<CommentsBean> list = jp.parasToObjects(new JsonArrayParser.JsonObjectParseIt<CommentsBean>() {

                        @Override
                        public CommentsBean parasJsonObject(JSONObject jb) {
                            CommentsBean item = new CommentsBean(jb);
                            return item;
                        }
                    });
                    Logger.i(1, "list:" + list.toString());
                    // The view is told only from inside getNewComments, so a refresh reports
                    // results only after both requests have answered.
                    getNewComments(postId, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the non-hot comments as a top-level JSON array and maps each element into a
     * LiveChatBean. The element's id becomes live_id, content becomes msg and video_time becomes
     * time, and the nested user object supplies user_id, nickname and photo. optString gives an
     * empty string for a missing key.
     */
    public void getNewComments(String postId, List<CommentsBean> hotComments) {
        Map<String, String> map = new HashMap<>();
        map.put("post_id", postId);
        map.put("post_type", "1");
        map.put("is_hot", "0");
        HttpHandler.getInstance().get("https://pingthomas.tornevik.com/video/comment_bullet", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray jb = new JSONArray(response);
                    JsonArrayParser<LiveChatBean> jp = new JsonArrayParser<>(jb);
                    List<LiveChatBean> list = jp.parasToObjects(new JsonArrayParser.JsonObjectParseIt<LiveChatBean>() {

                        @Override
                        public LiveChatBean parasJsonObject(JSONObject jb) {
                            LiveChatBean liveChatBean = new LiveChatBean();
                            JSONObject user = jb.optJSONObject("user");
                            liveChatBean.setLive_id(jb.optString("id"));
                            liveChatBean.setMsg(jb.optString("content"));
                            liveChatBean.setTime(jb.optString("video_time"));
                            liveChatBean.setUser_id(user.optString("id"));
                            liveChatBean.setNickname(user.optString("nickname"));
                            liveChatBean.setPhoto(user.optString("photo"));
                            return liveChatBean;
                        }
                    });
                    // The list passed to the view is built only from this response's array.
                    mCallback.onCommentsGet(list);
                    Logger.i(1, "list:" + list.toString());
                } catch (Exception e) {
                    Logger.i(3111);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reruns the full chain of hot comments and then recent comments.
     */
    public void refreshComments(String postId, String postType) {
        getData(postId, postType);
    }

    /**
     * 提交新评论
     */
    public void submitComment(String postId, String postType, String commentId, String content) {
        // A failure forwards the handler's message to the view. A success sends a fixed text
        // instead of anything from the server.
        HttpSimpleHandler.submitComment(postId, postType, commentId, content, new HttpSimpleHandler.OnResponseListener() {
            @Override
            public void onFailure(String errorMsg) {
                mCallback.onCommentsSubmitFail(errorMsg);
            }

            @Override
            public void onSuccess() {
                Logger.i(1, "submit成功");
                mCallback.onCommentSubmit("发表评论成功");
            }
        });
    }

    /**
     * The update is optimistic. The local is_follow is flipped and the view is told before the
     * request. With is_follow 0, it sends "1", stores 1 and reports true. mIsFollowResuesting is
     * cleared when the request ends; a refused follow or a transport error restores the old state.
     */
    void followUser(final VideoBean videoBean) {
        Map<String, String> map = new HashMap<>();
        map.put("post_id", videoBean.getId());
        map.put("post_type", videoBean.getType() + "");
        String url = "https://api.tornevik.com/user/follow";
        // Any nonzero is_follow counts as followed, so values 1 and 2 both lead to an unfollow
        // request.
        boolean isNowFollow = videoBean.getUser().getIs_follow() == 0 ? true : false;
        map.put("is_follow", getStateReverseString(videoBean.getUser().getIs_follow()));
        // Captured before the local flip, so both failure paths restore the exact earlier value,
        // even a nonzero value other than 1.
        final int oldFollowState = videoBean.getUser().getIs_follow();
        int followState = isNowFollow ? 1 : 0;
        videoBean.getUser().setIs_follow(followState);
        mCallback.onFollowStateUpdate(videoBean, isNowFollow);
        mIsFollowResuesting = true;
        HttpHandler.getInstance().post(url, map, new StatusCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                mIsFollowResuesting = false;
                videoBean.getUser().setIs_follow(oldFollowState);
                mCallback.onFollowStateUpdate(videoBean, oldFollowState != 0);
            }

            @Override
            public void onResponse(Integer response, int id) {
                mIsFollowResuesting = false;
                // 2000 is the only code taken as success here. Any other code, such as 4001, rolls
                // back the flip and reports the old state again.
                if (response != 2000) {
                    videoBean.getUser().setIs_follow(oldFollowState);
                    mCallback.onFollowStateUpdate(videoBean, oldFollowState != 0);
                }
            }
        });
    }

    private String getStateReverseString(int currentState) {
        return String.valueOf(getStateReverseInt(currentState));
    }

    /**
     * 0 maps to 1, and every other value maps to 0; for example, 2 gives 0.
     */
    private int getStateReverseInt(int currentState) {
        return currentState == 0 ? 1 : 0;
    }

    /**
     * Either branch ends in onEmLoginSuccess when a session exists or is created. A failed login
     * is only logged, so the caller receives no callback in that case.
     */
    public void emLogin() {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            UserLoginClient.create().emLogin(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Logger.i(1, "登录成功");
                    mLiveChatCallback.onEmLoginSuccess();
                }

                @Override
                public void onError(int i, String s) {
                    Logger.i(1, "登录失败", s);
                }

                @Override
                public void onProgress(int i, String s) {
                    Logger.i(1, "登录中", s);
                }
            });
        } else {
            Logger.i(1, "已经登录过");
            mLiveChatCallback.onEmLoginSuccess();
        }
    }

    public void emLogout() {
    }

    /**
     * On success the room object is stored for updateRoomMemberList, the view is told, and
     * MainService gets the enter-room action with enter "1". leaveChatRoom(VideoBean) sends the
     * same action with enter "0".
     */
    public void joinInChatRoom(VideoBean bean) {
        EMClient.getInstance().chatroomManager().joinChatRoom(bean.getRoomId(), new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom room) {
                //加入成功
                Logger.i(2, "加入聊天室成功");
                mChatRoom = room;
                mLiveChatCallback.onJoinChatRoomSuccess(mChatRoom);
                Intent intent = new Intent(mContext, MainService.class);
                intent.setAction("/video/enter_live_room");
                intent.putExtra("type", bean.getType());
                intent.putExtra("enter", "1");
                intent.putExtra("live_id", bean.getId());
                mContext.startService(intent);
            }

            @Override
            public void onError(int error, String errorMsg) {
                //加入失败
                Logger.i(1, "加入聊天室失败:" + error + "," + errorMsg);
                mLiveChatCallback.onJoinChatRoomFail(error, errorMsg);
            }
        });
    }

    /**
     * Register this only once per join. leaveChatRoom(VideoBean) removes it, and
     * leaveChatRoom(String) does not.
     */
    public void addEmMessageListener() {
        EMClient.getInstance().chatManager().addMessageListener(mEmMessageListener);
    }

    /**
     * Leaves the SDK room only: the message listener stays registered and MainService is not told.
     */
    public void leaveChatRoom(String roomId) {
        EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
    }

    public void leaveChatRoom(VideoBean bean) {
        EMClient.getInstance().chatManager().removeMessageListener(mEmMessageListener);
        EMClient.getInstance().chatroomManager().leaveChatRoom(bean.getRoomId());
        Intent intent = new Intent(mContext, MainService.class);
        intent.setAction("/video/enter_live_room");
        intent.putExtra("type", bean.getType());
        intent.putExtra("enter", "0");
        intent.putExtra("live_id", bean.getId());
        mContext.startService(intent);
    }

    public void sendChatMessage(String content, VideoBean videoBean, UserBean userBean, boolean isDanmaku) {
        String nickname = userBean.getNickname();
        String userId = userBean.getId();
        String photo = userBean.getPhoto();
        EMClient.getInstance().isLoggedInBefore();
        EMClient.getInstance().isConnected();
        // The message is created before the JSON is built so that its own id can be written into
        // the body as hx_msg_id. Type 5 marks this as a chat message.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        String emContent = LiveChatHelper.contentToJsonStr(5, content, videoBean, userId, nickname, photo, message.getMsgId());
        EMTextMessageBody body = new EMTextMessageBody(emContent);
        Logger.i(1, "emContent", emContent);
        message.addBody(body);
        //加入房间号码。
        message.setTo(videoBean.getRoomId());
        Logger.i(1, "roomId!" + videoBean.getRoomId());
        message.setChatType(EMMessage.ChatType.ChatRoom);
        Logger.i(1, "msgId", message.getMsgId());
        LiveChatHelper.contentToJsonStr(5, content, videoBean, userId, nickname, photo, message.getMsgId());
        // The outgoing message is run through the same parser used for received ones, so the local
        // echo has the same fields other clients see.
        final LiveChatBean liveChatBean = LiveChatHelper.EMMessageToChatBean(message, true);
        Logger.i(1, "liveChatBean:" + liveChatBean.toString());
        // The status callback is attached before sendMessage so the result is routed here. Only a
        // successful send adds the message to the local list through onLiveChatSend, and a failure
        // only shows a toast.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.i(1, "消息EM发送成功");
                mLiveChatCallback.onLiveChatSend(liveChatBean);
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(1, "EM消息发送失败", s);
                ToastUtils.showToast(mContext, "发送消息失败" + s);
            }

            @Override
            public void onProgress(int i, String s) {
                Logger.i(1, "progress!" + i + "," + s);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * @Description 将消息提交到服务器
     */
    private void postMessage(String content, String liveId, String msgId, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("video_id", liveId);
        map.put("msg_id", msgId);
        Logger.i(1, "postMessage", map.toString());
        HttpHandler.getInstance().post("https://pingthomas.tornevik.com/video/comment_bullet", map, new StatusCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(1, "发送信息失败", e.toString());
            }

            @Override
            public void onResponse(Integer response, int id) {
                if (response == 200) {
                    Logger.i(3222);
                    Logger.i(1, "发送信息成功");
                } else {
                    Logger.i(1, "发送消息失败", response);
                    ToastUtils.showToast(mContext, "发送消息失败:" + response);
                }
            }
        });
    }

    /**
     * The JSON text becomes the CMD action string. The message is addressed to the room id, not to
     * a user.
     */
    private EMMessage createCmdMessage(String roomId, String content) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        EMCmdMessageBody body = new EMCmdMessageBody(content);
        cmdMsg.addBody(body);
        //设置接收的聊天室
        cmdMsg.setTo(roomId);
        return cmdMsg;
    }

    /**
     * Two steps: the server is told first, and the CMD message goes to the room only when that
     * post answers 2000. The JSON carries chatBean's hx_msg_id, the message being acted on, while
     * the server's msg_id is the CMD message's own id. Content is null, so the JSON has no msg
     * key.
     */
    public void sendCmdMessage(final int type, VideoBean liveBean, final LiveChatBean chatBean) {
        Logger.i(1, "sendCmdMessage");
        String msgId = chatBean.getHx_msg_id();
        String emContent = LiveChatHelper.contentToJsonStr(type, null, liveBean, chatBean.getUser_id(), chatBean.getNickname(), chatBean.getPhoto(), msgId);
        Logger.i(1, "emContent", emContent);
        final EMMessage emMessage = createCmdMessage(liveBean.getRoomId(), emContent);
        postMessage(emContent, liveBean.getId(), emMessage.getMsgId(), type, new StatusCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(1, "发送CMD信息失败", e.toString());
                ToastUtils.showToast(mContext, "操作失败:" + e);
            }

            @Override
            public void onResponse(Integer response, int id) {
                if (response == 2000) {
                    Logger.i(3222);
                    EMClient.getInstance().chatManager().sendMessage(emMessage);
                    Logger.i(1, "发送CMD信息成功");
                } else {
                    Logger.i(1, "发送CMD消息失败", response);
                    ToastUtils.showToast(mContext, "操作失败:" + response);
                }
            }
        });
        // After the room receives the command, type 1 removes the target message locally by its
        // hx_msg_id. Any other type refetches the room's member lists.
        emMessage.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.i(1, "消息EM发送成功");
                if (type == 1) {
                    mLiveChatCallback.onMessageShouldRemove(chatBean.getHx_msg_id());
                } else {
                    updateRoomMemberList();
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(1, "EM消息发送失败", s);
                ToastUtils.showToast(mContext, "操作失败:" + s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * 获取聊天室的description，解析出成员列表
     */
    public void updateRoomMemberList() {
        // The cached description is read first so that it can still be parsed if the server fetch
        // throws. A successful fetch also replaces mChatRoom with the fresh room object.
        Logger.i(3131331);
        String description = mChatRoom.getDescription();
        try {
            mChatRoom = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(mChatRoom.getId());
            description = mChatRoom.getDescription();
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        Logger.i(1, "des1", description);
        parseRoomDescriptionJson(description);
    }

    /**
     * @Descriptoion 获取到之后，将拿到的json解析成两个数组，进行相应的处理
     */
    private void parseRoomDescriptionJson(String description) {
        // The description must be a JSON object with string arrays under ban_list and host_list.
        // Both lists are replaced, and then the view receives them together. Malformed JSON leaves
        // the old lists in place and sends no callback.
        try {
            JSONObject jb = new JSONObject(description);
            JSONArray banListJa = jb.optJSONArray("ban_list");
            JSONArray hostJa = jb.optJSONArray("host_list");
            Gson gson = new Gson();
            mBanList = gson.fromJson(banListJa.toString(), new TypeToken<List<String>>() {
            }.getType());
            mHostList = gson.fromJson(hostJa.toString(), new TypeToken<List<String>>() {
            }.getType());
            mLiveChatCallback.onRoomCoreMemberChange(mBanList, mHostList);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.i(1, "updateRoomMemberList()解析出错," + e.toString());
        }
    }

    /**
     * The owner level is never re-evaluated. A non-owner becomes controller if any host entry is
     * the current user, and otherwise drops back to viewer, so removal from the host list demotes
     * them. onBannded fires once for each matching ban entry, so an id listed twice calls it
     * twice.
     */
    public void checkUserLevel() {
        if (mUserLevel != TAG_USER_LEVEL_OWNER) {
            //主播不会进入黑名单
            //判断自己的权限
            boolean isController = false;
            for (String userId : mHostList) {
                if (UserManager.getInstance(mContext).isUserSelf(userId)) {
                    isController = true;
                }
            }
            mUserLevel = isController ? TAG_USER_LEVEL_CONTROLLER : TAG_USER_LEVEL_VIEWER;
            for (String userId : mBanList) {
                if (UserManager.getInstance(mContext).isUserSelf(userId)) {
                    mLiveChatCallback.onBannded();
                }
            }
        }
    }

    /**
     * Same request as the four-argument postMessage, but the caller's callback decides what counts
     * as success; sendCmdMessage uses code 2000.
     */
    private void postMessage(String content, String liveId, String msgId, int type, StatusCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("video_id", liveId);
        map.put("msg_id", msgId);
        Logger.i(1, "postMessage", map.toString());
        HttpHandler.getInstance().post("https://pingthomas.tornevik.com/video/comment_bullet", map, callBack);
    }

    /**
     * Implemented by the comment view. Every method here is invoked from HTTP callbacks in this
     * presenter.
     */
    public interface CommentsViewCallback {
        void onCommentsGet(List<LiveChatBean> comments);

        void onCommentSubmit(String msg);

        void onCommentsSubmitFail(String errorMsg);

        void onShouldLogin();

        void onFollowStateUpdate(VideoBean videoBean, boolean isFollow);
    }


    /**
     * Because it extends EMCallBack, implementers must also provide onSuccess, onError and
     * onProgress.
     */
    public interface LiveChatCallback extends EMCallBack {
        void onJoinChatRoomSuccess(EMChatRoom emChatRoom);

        void onJoinChatRoomFail(int error, String errorMsg);

        void onEmLoginSuccess();

        void onEmLoginError();

        void onLiveChatSend(LiveChatBean chatBean);

        /**
         * 聊天信息有新增，通知显示在列表中
         */
        void onMessageShouldAdd(LiveChatBean chatBean);

        void onMessageShouldRemove(String msgId);

        void onControllerChange(boolean isAdd, String userId);

        void onBannderChange(String userId);

        void onRoomCoreMemberChange(List<String> banList, List<String> hostList);

        void onBannded();


    }

    /**
     * An inner class, so it reaches the presenter's mLiveChatCallback. The presenter keeps a
     * single instance of it.
     */
    public class ImpEmMessageListener implements EMMessageListener {

        /**
         * @Description 收取到了聊天信息
         */
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // Each received message is converted and handed to onMessageShouldAdd one at a time,
            // in the order the SDK lists them.
            Logger.i(1, "message received:" + list.toString());
            for (EMMessage emMessage : list) {
                LiveChatBean liveChatBean = LiveChatHelper.EMMessageToChatBean(emMessage, true);
                mLiveChatCallback.onMessageShouldAdd(liveChatBean);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            //收到CMD消息，不做处理
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
        }
    }

}
