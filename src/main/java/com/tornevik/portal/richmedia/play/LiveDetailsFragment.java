/*
 * Shows the chat panel of a live video: the host's card, the viewer count, a follow button, a
 * comment list and an input for sending messages. initVar reads the VideoBean argument and builds
 * the presenter with two callbacks: one for comment and follow results, one for chat-room events.
 * loadData fetches comments and starts the chat login. On login success, a task posted to the view
 * loads data and joins the room. Incoming and sent messages are appended to mChatList, the same
 * list the adapter displays. The room is left on stop, destroy and detach.
 */
package com.tornevik.portal.richmedia.play;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMChatRoom;
import com.quanoza.R;
import com.quanoza.adapter.LiveChatAdapter;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.LiveUpUserCardDialog;
import com.quanoza.view.ViewPressHandler;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the swipe-refresh listener routes a pull-to-refresh into onRefresh, and the
 * refreshed list arrives later through ViewCallback.onCommentsGet.
 */
public class LiveDetailsFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores its string argument; the VideoBean goes under the
     * literal key "videoBean" instead.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Created in initVar; most handlers and lifecycle methods call it without a null check, so
     * initVar must run before any of them.
     */
    private LiveChatPresenter mPresenter;
    private RecyclerView mRvComments;
    private LiveChatPresenter.LiveChatCallback mChatCallback;
    /**
     * The one list on screen. onCommentsGet refills it in place and chat callbacks append to it,
     * so adapter positions equal list indexes.
     */
    private List<LiveChatBean> mChatList;
    /**
     * Stays null until the first onCommentsGet, which is why the click and chat handlers check it
     * before notifying.
     */
    private LiveChatAdapter mAdapter;

    private ImageView mIvUserHead;
    private TextView mTvName;
    private TextView mTvViewCount;
    private ImageView mIvFollow;
    private EditText mEdtComment;
    private View mTvSubmit;
    private VideoBean mVideoInfo;
    private View mBtnCmd;
    private String mRoomId;
    /**
     * Shown when a message arrives while the list is scrolled away from the bottom; tapping it
     * jumps to the newest entry.
     */
    private View mBtnNewMessage;
    private View mHeader;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public LiveDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory rather than the empty constructor, because initVar reads the VideoBean only
     * from the arguments under the same "videoBean" key.
     */
    public static LiveDetailsFragment newInstance(String param1, VideoBean videoBean) {
        Logger.i(1, "fragment:live!!");
        Logger.i(2, "fragment:live!!");
        LiveDetailsFragment fragment = new LiveDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putParcelable("videoBean", videoBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_details;
    }

    @Override
    protected void onVisibilityChange(boolean isVisible) {
    }

    /**
     * Passes the last chat entry; does nothing while the chat list is empty.
     */
    public void onClickTestCmd(View v) {
        if (mChatList.isEmpty()) {
            return;
        }
        // The last entry is chosen by size minus one: with three entries, index 2 is passed.
        mPresenter.sendCmdMessage(2, mVideoInfo, mChatList.get(mChatList.size() - 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the presenter's chat message listener each time the fragment becomes visible
        // again.
        mPresenter.addEmMessageListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving happens here with the whole bean, and again in onDestroy and onDetach with only
        // the room id.
        mPresenter.leaveChatRoom(mVideoInfo);
    }

    @Override
    public void onDestroy() {
        mPresenter.leaveChatRoom(mVideoInfo.getRoomId());
        super.onDestroy();
    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
        return;
    }

    @Override
    protected void initVar(Context context) {
        // The host context must implement the listener; any other host makes initVar throw and
        // stops the fragment from starting.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Arguments set by newInstance are the only source of the bean; the presenter and every
        // handler read it through mVideoInfo.
        mVideoInfo = getArguments().getParcelable("videoBean");
        // ViewCallback receives comment and follow results, and the chat callback is attached
        // separately just after.
        mPresenter = LiveChatPresenter.create(getActivity(), new ViewCallback());
        mChatCallback = new ChatCallback();
        mPresenter.setLiveChatCallback(mChatCallback);
        // Created here so it exists before any presenter callback can add to it.
        mChatList = new ArrayList<>();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mRvComments = (RecyclerView) mView.findViewById(R.id.rv_with_refresh);
        mRvComments.setLayoutManager(new LinearLayoutManager(getActivity()));
        mIvUserHead = (ImageView) mView.findViewById(R.id.iv_up_user);
        mTvName = (TextView) mView.findViewById(R.id.tv_up_user_nickname);
        mTvViewCount = (TextView) mView.findViewById(R.id.tv_live_back_view_count);
        mIvFollow = (ImageView) mView.findViewById(R.id.iv_live_back_follow);
        mEdtComment = (EditText) mView.findViewById(R.id.edt_comment);
        // Registers the head and follow images with the shared press handler.
        ViewPressHandler.getInstance().setTargetViews(mIvUserHead, mIvFollow);
        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                popDialog();
            }
        });
        mIvFollow.setOnClickListener(new ClickFollow());
        mTvSubmit = mView.findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(new ClickSubmit());
        mBtnCmd = mView.findViewById(R.id.btn_test_cmd);
        mBtnCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onClickTestCmd(view);
            }
        });
        mBtnNewMessage = mView.findViewById(R.id.btn_new_message);
        mBtnNewMessage.setOnClickListener(new ClickNewMessage());
    }

    public void popDialog() {
        // The card is built from the current bean's user; both button handlers below are empty, so
        // its buttons have no effect here.
        LiveUpUserCardDialog dialog = new LiveUpUserCardDialog(getActivity(),
                mVideoInfo.getUser());
        dialog.setOnBtnClickListener(new LiveUpUserCardDialog.OnBtnClickListener() {

            @Override
            public void onReportClick(View v) {

            }

            @Override
            public void onBottomClick(View btn) {

            }
        });
        dialog.show();
    }

    /**
     * A null argument is ignored. Otherwise the bean replaces mVideoInfo and fills the header,
     * which needs the views from initView to exist already.
     */
    public void setVideoInfo(VideoBean videoInfo) {
        Logger.i(334);
        if (videoInfo != null) {
            mVideoInfo = videoInfo;
            ImageSetter.setHead(getActivity(), videoInfo.getUser().getPhoto(), mIvUserHead);
            mTvName.setText(videoInfo.getUser().getNickname());
            Logger.i(1, "count:" + videoInfo.getViewerCount());
            // The viewer count is formatted into a string resource; e.g. a count of 120 fills that
            // template's placeholder with 120.
            String count = getActivity().getString(R.string.video_view_count2, videoInfo.getViewerCount());
            mTvViewCount.setText(count);
            // Only the following state sets an image here; for any other value the image already
            // shown is kept.
            if (videoInfo.getUser().getIs_follow() == 1) {
                mIvFollow.setImageResource(R.drawable.button_following);
            }
        }
    }

    @Override
    protected void loadData() {
        // emLogin leads, on success, to onEmLoginSuccess, which loads data and joins the room.
        if (mPresenter != null) {
            mPresenter.getNewComments(mVideoInfo.getId(), null);
            mPresenter.emLogin();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.leaveChatRoom(mVideoInfo.getRoomId());
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // The type is turned into a string by concatenation: a type of 3 is sent as "3".
        mPresenter.refreshComments(mVideoInfo.getId(), "" + mVideoInfo.getType());
    }

    private class ClickSubmit implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Blank input is not sent. The box is cleared only later, in onLiveChatSend, once the
            // presenter reports the message.
            if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdtComment))) {
                mPresenter.sendChatMessage(VdsAgent.trackEditTextSilent(mEdtComment).toString(), mVideoInfo, UserManager.getInstance().getUser(), false);
            }
        }
    }

    private class ClickFollow implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Follow requests are skipped while no bean is set; the result comes back through
            // onFollowStateUpdate.
            if (mVideoInfo != null) {
                mPresenter.followUser(mVideoInfo);
            }
        }
    }

    private class ClickNewMessage implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // A full refresh is needed because onMessageShouldAdd added entries without notifying
            // the adapter while this button was showing. The scroll then targets count minus one:
            // with 10 items, position 9.
            mBtnNewMessage.setVisibility(View.GONE);
            if (mRvComments != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mRvComments.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    }

    private class ViewCallback implements LiveChatPresenter.CommentsViewCallback {

        @Override
        public void onCommentsGet(List<LiveChatBean> liveChatList) {
            // Stops the refresh spinner whether the list came from a refresh or the first load.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Clearing and refilling keeps the same list object that the chat callbacks append to,
            // while each call swaps in a new adapter over it.
            mChatList.clear();
            mChatList.addAll(liveChatList);
            mAdapter = new LiveChatAdapter(getActivity(), mChatList);
            mRvComments.setAdapter(mAdapter);
        }

        @Override
        public void onCommentSubmit(String s) {

        }

        @Override
        public void onCommentsSubmitFail(String errorMsg) {

        }

        @Override
        public void onShouldLogin() {

        }

        @Override
        public void onFollowStateUpdate(VideoBean updateInfo, boolean isNowFollow) {
            // The updated bean replaces mVideoInfo, so the next follow click starts from the new
            // state.
            int res = isNowFollow ? R.drawable.button_following : R.drawable.button_follow;
            mIvFollow.setImageResource(res);
            mVideoInfo = updateInfo;
        }
    }


    private class ChatCallback implements LiveChatPresenter.LiveChatCallback {
        @Override
        public void onEmLoginSuccess() {
            // Posting to the view runs the work on the view's thread, where the presenter's view
            // updates and the list can be touched.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.i(333);
                    // Data is requested first, then the room is joined with the same bean.
                    mPresenter.getData(mVideoInfo.getId(), "" + mVideoInfo.getType());
                    mPresenter.joinInChatRoom(mVideoInfo);
                }
            });
        }

        @Override
        public void onEmLoginError() {

        }

        @Override
        public void onJoinChatRoomSuccess(EMChatRoom chatRoom) {

        }

        @Override
        public void onJoinChatRoomFail(int error, String msg) {

        }

        @Override
        public void onLiveChatSend(final LiveChatBean live) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    // Appends the sent message, notifies only that position, clears the input and
                    // scrolls: with 5 entries, it scrolls to position 4.
                    mChatList.add(live);
                    if (mAdapter != null) {
                        mAdapter.notifyItemInserted(mChatList.size() - 1);
                    }
                    mEdtComment.setText("");
                    mRvComments.smoothScrollToPosition(mChatList.size() - 1);
                }
            });
        }

        @Override
        public void onBannded() {

        }

        @Override
        public void onMessageShouldAdd(final LiveChatBean live) {
            // The entry is appended and announced to the adapter inside the post.
            // When the button is shown instead, ClickNewMessage's notifyDataSetChanged makes up
            // for it.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mChatList.add(live);
                    // A positive direction asks whether content remains below, i.e. the user has
                    // scrolled up. In that case the list is not moved and the button is shown
                    // instead.
                    if (mRvComments.canScrollVertically(2)) {
                        mBtnNewMessage.setVisibility(View.VISIBLE);
                    } else if (mAdapter != null) {
                        mAdapter.notifyItemInserted(mChatList.size() - 1);
                        mRvComments.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }
            });
        }

        @Override
        public void onMessageShouldRemove(String msgId) {

        }

        @Override
        public void onRoomCoreMemberChange(List<String> list, List<String> list1) {

        }

        @Override
        public void onControllerChange(boolean isAdd, String username) {

        }

        @Override
        public void onBannderChange(String username) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onProgress(int i, String s) {

        }
    }




    /**
     * Contract the host activity must implement; initVar enforces it and keeps the host in
     * mListener until onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onScrolled(int deltaY);

    }
}
