/*
 * Shows the comments for one video as a pull-to-refresh, load-more list, and gives a bottom-sheet
 * edit box for writing a new comment. The host activity must implement
 * OnFragmentInteractionListener: it receives scroll deltas and login requests. Requests flow out
 * through CommentsPresenter, created in initVar, and results come back through ViewCallback, which
 * refills the two comment lists the adapter shares. The bottom sheet's state callbacks control the
 * edit box's focus, line count and keyboard, while onSlide fades the surrounding views. The
 * isLoadMore flag is set by the refresh listener and read by onDataFail to decide which loading
 * indicator to stop.
 */
package com.tornevik.portal.richmedia.play;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.adapter.CommentsAdapter;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.BlurCommentsCmdWindow;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentsFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key under which newInstance stores the VideoBean parcelable that initVar reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView mRvComments;
    private TwinklingRefreshDelayLayout mSwipeRefreshLayout;
    private View mHeader;
    private CommentsPresenter mPresenter;
    /**
     * This list and mNewComments are the same instances handed to the adapter in initView, so
     * results clear and refill them instead of replacing them.
     */
    private List<CommentsBean.DataBean> mHotComments;
    private List<CommentsBean.DataBean> mNewComments;
    private CommentsAdapter mAdapter;
    private BottomSheetBehavior<View> mBottomSheet;
    private VideoBean mVideoBean;
    private View mSheet;
    private TextView mTvSubmit;
    private View mEdtBox;
    private View mTvCancel;
    private EditText mEdtComments;
    private OnFragmentInteractionListener mListener;
    private View mGoBar;
    /**
     * Layout params of the edit box, cached so onSlide can change topMargin on every slide step
     * without fetching them again.
     */
    private FrameLayout.LayoutParams mEdtLp;
    private View mViewBlackWall;
    /**
     * True from a load-more request until its result or failure, so onDataFail can stop the
     * load-more footer instead of the refresh header.
     */
    private boolean isLoadMore = false;
    /**
     * Popup for a tapped comment; null whenever no popup is open, since its dismiss listener
     * resets it.
     */
    private BlurCommentsCmdWindow mBlurCommentsCmdWindow;

    public VideoCommentsFragment() {
        // Required empty public constructor
    }

    /**
     * The video goes into the fragment's arguments so initVar can read it; setBean can replace it
     * afterwards.
     */
    public static VideoCommentsFragment newInstance(VideoBean param1, String param2) {
        VideoCommentsFragment fragment = new VideoCommentsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_comments;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        // Arguments are only present when the fragment was built through newInstance or had them
        // set some other way.
        mVideoBean = getArguments().getParcelable(ARG_PARAM1);
        // Fails as soon as the fragment is attached to a host lacking the listener, rather than
        // later at the first callback.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
        // The presenter reports every result and failure back through ViewCallback.
        mPresenter = CommentsPresenter.create(getActivity(), new ViewCallback());
        // The lists are created here because initView passes these same instances to the adapter,
        // so initVar has to run first.
        mHotComments = new ArrayList<>();
        mNewComments = new ArrayList<>();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Logger.i(5522);
        mRvComments = (RecyclerView) mView.findViewById(R.id.rv_with_refresh);
        mRvComments.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each scroll step's vertical delta dy is passed unchanged to the host.
        mRvComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mListener.onScrolled(dy);
            }
        });
        mTvSubmit = (TextView) mView.findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(new ClickSubmit());
        mTvCancel = mView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new ClickCancel());
        mSwipeRefreshLayout = (TwinklingRefreshDelayLayout) mView.findViewById(R.id.swipeRefreshLayout);
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mSwipeRefreshLayout, false, true, header, new LoadMoreBallPulseView(mContext));
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener());

        mGoBar = mView.findViewById(R.id.f_layout_go_bar);
        mEdtBox = mView.findViewById(R.id.l_layout_edt_box);
        mViewBlackWall = mView.findViewById(R.id.view_black_wall);
        mEdtComments = (EditText) mView.findViewById(R.id.edt_comment);
        // The cast needs the edit box's parent to be a FrameLayout.
        mEdtLp = (FrameLayout.LayoutParams) mEdtComments.getLayoutParams();
        // A tap only matters while the sheet is collapsed: a logged-in user gets it expanded,
        // anyone else triggers a login request to the host.
        mEdtComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (UserManager.getInstance().isLogin()) {
                        expandBottomSheet();
                    } else {
                        mListener.onShouldLogin();
                    }
                }
            }
        });
        // The click listener above reads mBottomSheet only when tapped, which happens after this
        // assignment has run.
        mBottomSheet = BottomSheetBehavior.from(mEdtBox);
        mBottomSheet.setBottomSheetCallback(new BottomSheetListener());
        mEdtComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit stays enabled only while the box holds at least one character; whitespace
                // counts.
                if (s.length() > 0) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapter keeps references to both lists, so later clear and addAll calls on them
        // change what it shows.
        mAdapter = new CommentsAdapter(PingApplication.getInstance(), mHotComments, mNewComments, null);
        mAdapter.setOnLoginClickListener(new CommentsAdapter.OnLoginClickListener() {
            @Override
            public void onShowLogin() {
                mListener.onShouldLogin();
            }
        });
        mRvComments.setAdapter(mAdapter);
        // Adds whatever view setHeader supplied before initView ran.
        mAdapter.addHeader(mHeader);
    }

    public void setHeader(View view) {
        mHeader = view;
    }

    /**
     * 展开
     */
    private void expandBottomSheet() {
        // The go bar is shown straight away; the bottom sheet callback shows it again once the
        // expanded state is reached.
        mBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        mGoBar.setVisibility(View.VISIBLE);
    }

    /**
     * 折叠
     */
    private void collBottomSheet() {
        // Hiding the go bar, removing focus and returning to one line are done by
        // BottomSheetListener when the sheet reports STATE_COLLAPSED.
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * 清空编辑框
     */
    private void clearEdt() {
        if (mEdtComments != null) {
            mEdtComments.setText("");
        }
    }

    public void setBean(VideoBean videoBean) {
        this.mVideoBean = videoBean;
    }

    @Override
    protected void loadData() {
        if (mPresenter != null) {
            // The type is sent as a string, e.g. type 3 becomes "3". The lists are then emptied
            // and the view scrolled to the top, so the list stays blank until onCommentsGet fills
            // it.
            mPresenter.refreshComments(mVideoBean.getId(), "" + mVideoBean.getType());
        }
        //动画
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setInterpolator(new DecelerateInterpolator());
        Fade fade = new Fade();
        fade.setInterpolator(new AccelerateInterpolator());
        mRvComments.scrollTo(0, 0);
        mHotComments.clear();
        mNewComments.clear();
        mAdapter.notifyDataSetChanged();
        TransitionSet transitionSet = new TransitionSet()
                .addTransition(slide)
                .addTransition(fade)
                .setStartDelay(300)
                .setDuration(300);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, the fragment no longer holds the host activity.
        mListener = null;
    }


    private class ClickSubmit implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The sheet collapses whether or not the comment was sent; the typed text is only
            // cleared in onCommentSubmit.
            if (UserManager.getInstance().isLogin()) {
                mPresenter.submitComment(mVideoBean.getId(), mVideoBean.getType() + "", null, mEdtComments.getText().toString());
            } else {
                mListener.onShouldLogin();
            }
            collBottomSheet();
        }
    }

    private class ClickCancel implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            collBottomSheet();
        }
    }

    @Override
    public void onRefresh() {
        // Same reload as a pull-to-refresh, so both entry points fetch the list the same way.
        mPresenter.refreshComments(mVideoBean.getId(), mVideoBean.getType() + "");
    }


    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Clearing the flag makes a failure of this request stop the refresh header.
            isLoadMore = false;
            mPresenter.refreshComments(mVideoBean.getId(), mVideoBean.getType() + "");
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            isLoadMore = true;
            mPresenter.getMoreComments(mVideoBean.getId(), mVideoBean.getType() + "");
        }
    }

    public interface OnFragmentInteractionListener {
        void onScrolled(int dy);

        void onFragmentInteraction(Uri uri);

        void onShouldLogin();

    }

    private class ViewCallback implements CommentsPresenter.CommentsViewCallback {
        @Override
        public void onCommentsGet(List<CommentsBean.DataBean> newComments, int newCount) {
            // Guards against a result that arrives before initView has assigned the layout.
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.finishRefreshing();
            Logger.i(1, "newComments:" + newComments.toString());
            mHotComments.clear();
            // The hot list ends up empty after every result; only the new comments are shown.
            mHotComments.addAll(new ArrayList<CommentsBean.DataBean>());
            mNewComments.clear();
            mNewComments.addAll(newComments);
            mAdapter.refreshData(mHotComments, mNewComments);
            mAdapter.setCommentCount(newCount);
            mAdapter.notifyDataSetChanged();
            // Both listeners are installed again on every result, replacing the previous ones.
            mAdapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View v, int position) {
                    showCmdWindow((CommentsBean.DataBean) mAdapter.getItem(position));
                }
            });
            mAdapter.setOnLikeClickListener(new CommentsAdapter.OnLikeClickListener() {
                @Override
                public void onClick(View v, int position, String commentUserId, String commentId, String userId) {
                    // Toggles the like: mIsFavor 1 sends state 0, and any other value, such as 0,
                    // sends 1.
                    CommentsBean.DataBean dataBean = (CommentsBean.DataBean) mAdapter.getItem(position);
                    int isFavor = dataBean.mIsFavor;
                    if (dataBean.mIsFavor == 1) {
                        mPresenter.like(mVideoBean.getId(), commentId, mVideoBean.getType(), 0);
                    } else {
                        mPresenter.like(mVideoBean.getId(), commentId, mVideoBean.getType(), 1);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onMoreCommentsGet(List<CommentsBean.DataBean> newComments) {
            // Extra comments are appended by the adapter and the load-more footer closes with a
            // delay.
            mSwipeRefreshLayout.finishLoadMoreWithDelay();
            isLoadMore = false;
            mAdapter.setMoreRefreshData(newComments);
        }

        @Override
        public void onCommentSubmit(String msg) {
            // On success the sheet collapses, the text is cleared, the server message and a fixed
            // success toast are shown, and the list is reloaded so the new comment appears.
            collBottomSheet();
            clearEdt();
            ToastUtils.showToast(getActivity(), msg);
            Logger.i(2, "评论成功=" + msg);
            ToastUtils.showToast(PingApplication.getInstance(), "发表评论成功");
            mPresenter.refreshComments(mVideoBean.getId(), mVideoBean.getType() + "");
        }

        @Override
        public void onCommentsSubmitFail(String msg) {
            // Only a fixed failure toast is shown; the sheet was already collapsed by ClickSubmit
            // and the text is kept for another try.
            ToastUtils.showToast(PingApplication.getInstance(), "发表评论失败");
            Logger.i(2, "评论失败=" + msg);
        }


        @Override
        public void onShouldLogin() {
        }

        @Override
        public void onFollowStateUpdate(VideoBean bean, boolean isNowFollow) {

        }

        @Override
        public void onLikeSuccess() {
            Logger.i(2, "点赞成功");
        }

        @Override
        public void onLikeFail() {
            Logger.i(2, "点赞失败");
        }

        @Override
        public void onDataFail(int type, Object... args) {
            // A failed load-more is treated as the end of the list: the footer closes and the user
            // is told there are no more comments.
            if (isLoadMore) {
                mSwipeRefreshLayout.finishLoadmore();
                isLoadMore = false;
                ToastUtils.showToast(PingApplication.getInstance(), "没有更多评论了");
            } else {
                mSwipeRefreshLayout.finishRefreshing();
            }
        }

    }

    private class BottomSheetListener extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            Logger.i(1, "state:" + newState);
            // On expansion a logged-in user gets a focused, multi-line box and the keyboard 200 ms
            // later; otherwise the host is asked to log in and the sheet stays expanded.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                if (UserManager.getInstance().isLogin()) {
                    mGoBar.setVisibility(View.VISIBLE);
                    mEdtComments.setFocusable(true);
                    mEdtComments.setFocusableInTouchMode(true);
                    mEdtComments.setMaxLines(1000);
                    mEdtComments.requestFocus();
                    openKeyboard(new Handler(), 200);
                } else {
                    mListener.onShouldLogin();
                }
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                mGoBar.setVisibility(View.INVISIBLE);
                mEdtComments.setFocusable(false);
                mEdtComments.setFocusableInTouchMode(false);
                mEdtComments.clearFocus();
                mEdtComments.setMaxLines(1);
            } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // Focus is dropped while dragging, and the go bar stays visible so it can fade
                // with onSlide.
                mEdtComments.clearFocus();
                mGoBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // slideOffset runs from 0 collapsed to 1 expanded: with a 120 px go bar and offset
            // 0.5, the box moves down 60 px and both overlays are half opaque.
            mEdtLp.topMargin = (int) (mGoBar.getHeight() * slideOffset);
            mEdtComments.setLayoutParams(mEdtLp);
            mGoBar.setAlpha(slideOffset);
            mViewBlackWall.setAlpha(slideOffset);
        }
    }

    /**
     * 显示评论
     *
     * @param bean
     */
    private void showCmdWindow(CommentsBean.DataBean bean) {
        Logger.i(2, "bean = " + bean);
        // A window is built only when none exists; otherwise the existing one, with the comment it
        // was built for, is shown again.
        if (mBlurCommentsCmdWindow == null) {
            mBlurCommentsCmdWindow = new BlurCommentsCmdWindow(getActivity(),
                    bean, mVideoBean);
            Logger.i(1, "mBlurCommentsCmdWindow:" + mBlurCommentsCmdWindow);
            mBlurCommentsCmdWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dropping the reference lets the next tap build a window for the newly tapped
                    // comment.
                    mBlurCommentsCmdWindow = null;
                }
            });
            mBlurCommentsCmdWindow.setOnCmdUpdateListener(new BlurCommentsCmdWindow.OnCmdUpdateListener() {
                @Override
                public void onCommentSend() {
                    Logger.i(111);
                    // Sending a reply from the popup reloads the list.
                    mPresenter.refreshComments(mVideoBean.getId(), mVideoBean.getType() + "");
                }

                @Override
                public void onShowLogin() {
                    mListener.onShouldLogin();
                }
            });
        }
        mBlurCommentsCmdWindow.show();
    }

    /**
     * Posts the keyboard toggle after the delay and checks the activity again, since the fragment
     * may have detached in the meantime; toggleSoftInput shows the keyboard when it is hidden.
     */
    private void openKeyboard(final Handler mHandler, final int delayMillis) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        }, delayMillis);
    }
}
