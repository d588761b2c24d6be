/*
 * Shows a post's comments in a pull-to-refresh list and lets a logged-in user write a new one in a
 * bottom sheet that expands over the list. Refresh and load-more gestures call the presenter with
 * the post id and its type as a string. Results come back through ViewCallback, which refills
 * mNewComments and attaches a fresh adapter, appends a page, or reports a failure to the
 * page-state overlay. The isLoadMore flag, set by the gesture, tells the failure path which
 * spinner to stop. Every login prompt goes to the host activity, so the host must implement
 * OnFragmentInteractionListener. The listeners made in initView use mPresenter and mPostBean from
 * initVar, and loadData needs the refresh layout that initView finds.
 */
package com.quanoza.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.adapter.CommentsAdapter;
import com.quanoza.view.BlurCommentsCmdWindow;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.PwSecondaryTitleBar;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.richmedia.play.CommentsPresenter;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends AppBaseFragment {
    /**
     * Host activity, cast from the context in initVar and set to null in onDetach; every login
     * prompt in this class is sent through it.
     */
    private CommentsFragment.OnFragmentInteractionListener mListener;//宿主
    /**
     * Built in initVar with a ViewCallback, so every network result arrives in that inner class
     * below.
     */
    private CommentsPresenter mPresenter;
    private TextView mTvSubmit;//提交开关

    private PostBean mPostBean;

    private EditText mEdtComments;//编辑框
    private RecyclerView mRvComments;
    /**
     * Adapter attached in initView before any data arrives; after the first successful refresh the
     * list shows mCommentsAdapter instead, though this one is still given the same lists.
     */
    private CommentsAdapter mAdapter;
    private PageProgressManager mPm;

    private View mGoBar;
    private BottomSheetBehavior<View> mBottomSheet;
    /**
     * Layout params of the edit field, kept so onSlide can change its top margin while the sheet
     * moves.
     */
    private LinearLayout.LayoutParams mEdtLp;
    private View mViewBlackWall;

    private View view_liness;

    /**
     * Built anew on each successful refresh and null until the first one, which is why
     * onMoreCommentsGet falls back to mAdapter.
     */
    private CommentsAdapter mCommentsAdapter;
    /**
     * Both lists are shared by reference with each adapter; this class creates mHotComments but
     * does not fill it, while mNewComments is cleared and refilled on each refresh.
     */
    private List<CommentsBean.DataBean> mHotComments;
    private List<CommentsBean.DataBean> mNewComments;

    private TwinklingRefreshDelayLayout mTwinklingRefreshLayout;

    private BlurCommentsCmdWindow mBlurCommentsCmdWindow;

    /**
     * 是否加载更多
     */
    private boolean isLoadMore = false;

    public CommentsFragment() {
        // The hot list exists from construction, whereas mNewComments is created only in initVar.
        mHotComments = new ArrayList<>();
        // Required empty public constructor
    }

    private static final String POST_BEAN = "post_bean";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommentsFragment.
     */

    public static CommentsFragment newInstance(PostBean postBean) {
        // The post is passed as a Parcelable argument so it stays with the fragment's arguments;
        // initVar reads it back under the same POST_BEAN key.
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putParcelable(POST_BEAN,postBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        // Throws a RuntimeException at once if the host lacks the listener, because login prompts
        // have nowhere else to go.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Expects the fragment to have been made with newInstance; without arguments
        // getArguments() returns null.
        mPostBean=getArguments().getParcelable(POST_BEAN);
        mPresenter = CommentsPresenter.create(getActivity(), new ViewCallback());
        mNewComments = new ArrayList<>();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //titleBar
        PwSecondaryTitleBar titleBar = (PwSecondaryTitleBar) mView.findViewById(R.id.titleBar);
        titleBar.setTitle("评论");
        titleBar.setFit(true);
        titleBar.setOnNavigationBtnClickListener(new PwSecondaryTitleBar.OnNavigationBtnClickListener() {
            @Override
            public void onNavigationClick(View v) {
                // Back navigation closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        //list
        mRvComments = (RecyclerView) mView.findViewById(R.id.rv_with_refresh);
        mRvComments.setLayoutManager(new LinearLayoutManager(getActivity()));

        //edit
        mTvSubmit = (TextView) mView.findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(new ClickSubmit());
        View tvCancel = mView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new ClickCancel());

        //twinkRefresh
        mTwinklingRefreshLayout = (TwinklingRefreshDelayLayout) mView.findViewById(R.id.twink_comment);
        RefreshHeaderOne header = new RefreshHeaderOne(getActivity(), false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true, header, new LoadMoreBallPulseView(getActivity()));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The flag is set before the request so onDataFail knows which indicator to stop;
                // the type becomes a string by concatenation, e.g. type 2 is sent as "2".
                isLoadMore = false;
                mPresenter.refreshComments(mPostBean.getId(),""+ mPostBean.getType());
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = true;
                mPresenter.getMoreComments(mPostBean.getId(),""+ mPostBean.getType());
            }
        });

        //bottomSheet
        mGoBar = mView.findViewById(R.id.f_layout_go_bar);
        view_liness = mView.findViewById(R.id.view_lines);
        // Pads the top bar by the status bar height so its content sits below the system bar.
        mGoBar.setPadding(0, PingApplication.getInstance().getStatusHeight(), 0, 0);
        View edtBox = mView.findViewById(R.id.l_layout_edt_box);
        mViewBlackWall = mView.findViewById(R.id.view_black_wall);

        mEdtComments = (EditText) mView.findViewById(R.id.edt_comment);
        //闭合起始高度
        mEdtLp = (LinearLayout.LayoutParams) mEdtComments.getLayoutParams();
        mEdtComments.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A tap acts only while the sheet is collapsed; in other states the field takes
                // taps as ordinary editing.
                if (mBottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    //检测登录并展开bottomSheet
                    if (UserManager.getInstance().isLogin()) {
                        expandBottomSheet();
                    } else {
                        //跳转登录
                        mListener.onShowLogin();
                    }
                }
            }
        });
        // The click listener above reads mBottomSheet only when a tap comes, by which time this
        // line has set it.
        mBottomSheet = BottomSheetBehavior.from(edtBox);
        mBottomSheet.setBottomSheetCallback(new BottomSheetListener());
        mEdtComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled for any text of one or more characters, spaces included, and
                // disabled when the field is empty.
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

        //PageManager
        FrameLayout root = (FrameLayout) mView.findViewById(R.id.f_layout_page_progress);
        // Page-state overlay for the list; its error view retries with a full refresh.
        mPm = PageProgressManager.create(mView.getContext(), root).setUp("评论");
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mPresenter.refreshComments(mPostBean.getId(),""+ mPostBean.getType());
            }
        });

        //列表
        mAdapter = new CommentsAdapter(PingApplication.getInstance(), mHotComments, mNewComments, null);
        mAdapter.setOnLoginClickListener(new CommentsAdapter.OnLoginClickListener() {
            @Override
            public void onShowLogin() {
                mListener.onShowLogin();
            }
        });

        mRvComments.setAdapter(mAdapter);
    }

    private void expandBottomSheet() {
        // Only sets the sheet state and shows the bars; focus and keyboard are handled by
        // BottomSheetListener once the sheet reports STATE_EXPANDED.
        mBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        mGoBar.setVisibility(View.VISIBLE);
        view_liness.setVisibility(View.VISIBLE);
    }

    private void collBottomSheet() {
        // Does not hide mGoBar; that happens in BottomSheetListener when the sheet reports
        // STATE_COLLAPSED.
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        view_liness.setVisibility(View.INVISIBLE);
    }

    private void clearEdt() {
        if (mEdtComments != null) {
            // Emptying the text also disables submit through the TextWatcher set in initView.
            mEdtComments.setText("");
        }
    }

    private class BottomSheetListener extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            Logger.i(1, "state:" + newState);
            // Login is checked again here because the sheet can reach this state by dragging as
            // well as through expandBottomSheet.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                //展开
                //再次检测登录情况
                if (UserManager.getInstance().isLogin()) {
                    mGoBar.setVisibility(View.VISIBLE);
                    //处理EdtText
                    mEdtComments.setFocusable(true);
                    mEdtComments.setFocusableInTouchMode(true);
                    // Lets the field grow to many lines while expanded; the collapsed branch sets
                    // it back to one line.
                    mEdtComments.setMaxLines(1000);
                    mEdtComments.requestFocus();

                    // The keyboard is requested 200 ms later rather than at once; openKeyboard
                    // skips it if the fragment has left its activity by then.
                    openKeyboard(new Handler(), 200);

                } else {
                    //取消界面展开
                    collBottomSheet();

                    mListener.onShowLogin();
                }
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                //闭合
                mGoBar.setVisibility(View.INVISIBLE);

                // With focus turned off while collapsed, a tap on the field goes to its click
                // listener instead of placing a cursor.
                mEdtComments.setFocusable(false);
                mEdtComments.setFocusableInTouchMode(false);
                mEdtComments.clearFocus();
                mEdtComments.setMaxLines(1);
                view_liness.setVisibility(View.INVISIBLE);
            } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                //移动
                mEdtComments.clearFocus();
                mGoBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            //slideOffset 0~1
            mEdtLp.topMargin = (int) (mGoBar.getHeight() * slideOffset);
            // The margin follows slideOffset, e.g. a 120 px bar at offset 0.5 gives a 60 px
            // margin, so the field moves down below the bar as the sheet opens.
            mEdtComments.setLayoutParams(mEdtLp);

            // Bar and dim layer share one alpha: fully shown at offset 1, fully clear at 0.
            mGoBar.setAlpha(slideOffset);
            mViewBlackWall.setAlpha(slideOffset);
        }
    }

    private class ClickSubmit implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (UserManager.getInstance().isLogin()) {
                // When ClickChecker reports a double click the tap is dropped, so a quick second
                // tap does not send the comment twice.
                if (!ClickChecker.isDoubleClick()) {
                    // No reply target is passed, and the text is read through the analytics
                    // wrapper before toString.
                    mPresenter.submitComment(mPostBean.getId(), "" + mPostBean.getType(), null, VdsAgent.trackEditTextSilent(mEdtComments).toString());
                }
            } else {
                mListener.onShowLogin();
            }
        }
    }

    private class ClickCancel implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Cancel only collapses the sheet; the typed text is kept for the next time it opens.
            if (!ClickChecker.isDoubleClick()) {
                collBottomSheet();
            }
        }
    }

    private class ViewCallback implements CommentsPresenter.CommentsViewCallback {

        @Override
        public void onCommentsGet(List<CommentsBean.DataBean> newComments, int newCount) {
            mPm.setPageState(14);
            mTwinklingRefreshLayout.finishRefreshing();
            // Clears and refills the shared list in place, so every adapter holding it sees the
            // new page.
            mNewComments.clear();
            mNewComments.addAll(newComments);
            mAdapter.refreshData(mHotComments, mNewComments);
            mAdapter.notifyDataSetChanged();

            // A new adapter is made and attached on every refresh, so the item, like and login
            // listeners below must be set again each time.
            mCommentsAdapter = new CommentsAdapter(getActivity(), mHotComments, mNewComments, null);
            mRvComments.setAdapter(mCommentsAdapter);

            mCommentsAdapter.setCommentCount(newCount);

            //设置点击获取弹窗或者登陆
            mCommentsAdapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View v, int position) {
                    CommentsBean.DataBean bean = (CommentsBean.DataBean) mCommentsAdapter.getItem(position);
                    showCmdWindow(bean);
                }
            });
            mCommentsAdapter.setOnLikeClickListener(new CommentsAdapter.OnLikeClickListener() {
                @Override
                public void onClick(View view, int position, String userId, String id, String comment) {
                    CommentsBean.DataBean bean = (CommentsBean.DataBean) mCommentsAdapter.getItem(position);
                    // Toggles the like: a comment with mIsFavor 1 sends 0, any other value sends
                    // 1. The row is not changed here; onLikeSuccess and onLikeFail only log.
                    if(bean.mIsFavor == 1){
                        mPresenter.like(mPostBean.getId(), id, mPostBean.getType(), 0);
                    }else{
                        mPresenter.like(mPostBean.getId(), id, mPostBean.getType(), 1);
                    }

                }
            });

            mCommentsAdapter.setOnLoginClickListener(new CommentsAdapter.OnLoginClickListener() {
                @Override
                public void onShowLogin() {
                    mListener.onShowLogin();
                }
            });
        }

        @Override
        public void onMoreCommentsGet(List<CommentsBean.DataBean> newComments) {
            mTwinklingRefreshLayout.finishLoadMoreWithDelay();
            (mCommentsAdapter != null ? mCommentsAdapter : mAdapter).setMoreRefreshData(newComments);
        }

        @Override
        public void onShouldLogin() {

        }

        @Override
        public void onFollowStateUpdate(VideoBean videoBean, boolean isNowFollow) {

        }

        @Override
        public void onDataFail(int type, Object... args) {
            // isLoadMore chooses which indicator to stop; only a failed refresh changes the page
            // state, so a failed load-more keeps the list already shown.
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
                mPm.setPageState(type);
            }
        }

        @Override
        public void onCommentSubmit(String msg) {
            // After a posted comment the sheet closes, the field is emptied, and loadData starts a
            // pull-refresh so the list is fetched again.
            collBottomSheet();
            clearEdt();
            loadData();
        }

        @Override
        public void onCommentsSubmitFail(String msg) {
            // The message is always shown as a toast; for two fixed server messages the sheet also
            // closes and the text is cleared, while any other message keeps the draft.
            ToastUtils.showToast(PingApplication.getInstance(), "" + msg);
            if (TextUtils.equals(msg, "评论成功,审核后将会显示")) {
                collBottomSheet();
                clearEdt();
            } else if (TextUtils.equals(msg, "发布评论需要先绑定手机号")) {
                collBottomSheet();
                clearEdt();
            }
        }

        @Override
        public void onLikeSuccess() {
            Logger.i(2, "点赞成功");
        }

        @Override
        public void onLikeFail() {
            Logger.i(2, "点赞失败");
        }

        /**
         * 获取弹窗类
         */
        private void showCmdWindow(CommentsBean.DataBean item) {
            // At most one window exists at a time: it is built for the first tapped item and
            // reused until dismissed, when the dismiss listener sets it to null so the next tap
            // builds a new one.
            if (mBlurCommentsCmdWindow == null) {
                mBlurCommentsCmdWindow = new BlurCommentsCmdWindow(getActivity(), item, mPostBean);
                mBlurCommentsCmdWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mBlurCommentsCmdWindow = null;
                    }
                });
                mBlurCommentsCmdWindow.setOnCmdUpdateListener(new BlurCommentsCmdWindow.OnCmdUpdateListener() {
                    @Override
                    public void onCommentSend() {
                        Logger.i(111);
                        // A comment sent from the window triggers a full refresh of the list.
                        mPresenter.refreshComments(mPostBean.getId(), ""+mPostBean.getType());
                    }

                    @Override
                    public void onShowLogin() {
                        mListener.onShowLogin();
                    }


                });
            }
            mBlurCommentsCmdWindow.show();
        }
    }

    @Override
    protected void loadData() {
        // Starts the refresh animation, whose refresh listener in initView makes the actual
        // request.
        mTwinklingRefreshLayout.startRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here stops the fragment from keeping a reference to the activity after
        // detach.
        mListener = null;
    }


    /**
     * Callbacks the host must provide; this class only calls onShowLogin.
     */
    public interface OnFragmentInteractionListener {
        void onShowLogin();

        void onFragmentInteraction(Uri uri);
    }

    private void openKeyboard(Handler mHandler, int time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task may run after the fragment has left its activity, so it stops
                // when getActivity() is null.
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // showSoftInput opens the keyboard for the editor and leaves it open if it is already shown.
                imm.showSoftInput(mEdtComments, 0);
            }
        }, time);
    }

}
