/*
 * Shows a video's uploader header (avatar, nickname, viewer count, follow button) above a
 * pull-to-refresh comment list. The host activity must implement OnFragmentInteractionListener: it
 * receives list scroll deltas and follow clicks. initVar checks the host, creates a
 * CommentsPresenter tied to the inner ViewCallback and reads the VideoBean from the arguments.
 * loadData and pull-to-refresh both call refreshComments. ViewCallback replaces the list adapter
 * with each result and stops the refresh spinner on success or failure.
 */
package com.tornevik.portal.richmedia.play;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.adapter.LiveBackChatAdapter;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.ViewPressHandler;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that host this fragment must implement
 * {@link OnFragmentInteractionListener}.
 * Use {@link LiveBackCommentsFragment#newInstance} to create an instance.
 */
public class LiveBackCommentsFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private List<CommentsBean> mNewComments;
    private View mHeader;
    private RecyclerView mRvComments;
    private List<CommentsBean> mChatList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mIvUserHead;
    private TextView mTvName;
    private TextView mTvViewCount;
    private ImageView mIvFollow;
    private VideoBean mVideoInfo;
    private CommentsPresenter mPresenter;
    private static final boolean Test_IS_LOGIN =false;


    /**
     * The video goes in under ARG_PARAM1 as a Parcelable and the string under ARG_PARAM2; only
     * ARG_PARAM1 is read back, in initVar.
     */
    public static LiveBackCommentsFragment newInstance(VideoBean param1, String param2) {
        Logger.i(1,"fragment:liveback!");
        LiveBackCommentsFragment fragment = new LiveBackCommentsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_back_details;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle arguments) {

    }

    @Override
    protected void initVar(Context context) {
        Logger.i(5511);
        // Fails fast with a RuntimeException when the host doesn't implement the listener, since
        // scrolling and follow clicks call it unguarded.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mPresenter=CommentsPresenter.create(getActivity(),new ViewCallback());
        // Arguments must come from newInstance with a non-null video, because loadData and
        // onRefresh dereference mVideoInfo without checking.
        mVideoInfo=getArguments().getParcelable(ARG_PARAM1);
        mChatList=new ArrayList<>();
        mNewComments=new ArrayList<>();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Logger.i(5522);
        mRvComments=(RecyclerView)mView.findViewById(R.id.rv_with_refresh);
        mRvComments.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
           public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Forwards each vertical scroll delta to the host; mListener becomes null after
            // onDetach.
            mListener.onScrolled(dy);
        }
    });
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // The spinner scales in and travels from -80 to 50 px.
        mSwipeRefreshLayout.setProgressViewOffset(true, -80, 50);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mIvUserHead=(ImageView)mView.findViewById(R.id.iv_up_user);
        mTvName=(TextView)mView.findViewById(R.id.tv_up_user_nickname);
        mTvViewCount=(TextView)mView.findViewById(R.id.tv_live_back_view_count);
        mIvFollow=(ImageView)mView.findViewById(R.id.iv_live_back_follow);
        ViewPressHandler.getInstance().setTargetViews(mIvUserHead,mIvFollow);
        mIvUserHead.setOnClickListener(new View.OnClickListener(){
           @Override
           @Instrumented
            public void onClick(View view) {
                // Avatar taps are only reported to VdsAgent; nothing else happens.
                VdsAgent.onClick(this, view);
            }
        });
        mIvFollow.setOnClickListener(new ClickFollow());
        }
    /**
     * Stores the video even when it is null, but updates the header only for a non-null one. The
     * views must already exist and the fragment must be attached, because getActivity is used.
     */
    public void setVideoInfo(VideoBean mVideo){
        this.mVideoInfo=mVideo;
        if (mVideo!=null){
        ImageSetter.setHead(getActivity(), mVideo.getUser().getPhoto(), mIvUserHead);
        mTvName.setText(mVideo.getUser().getNickname());
        Logger.i(1,"count:"+mVideo.getViewerCount());
        String count = getActivity().getString(R.string.video_view_count2, mVideo.getViewerCount());
        mTvViewCount.setText(count);
        // Only a value of 1 switches to the following icon; otherwise the current icon is kept.
        if (mVideo.getUser().getIs_follow()==1){
            mIvFollow.setImageResource(R.drawable.button_following);
        }
    }
    }
    @Override
    protected void loadData() {
        // Guards only the presenter; mVideoInfo is still required here.
        if (mPresenter!=null){
            mPresenter.refreshComments(mVideoInfo.getId(),""+mVideoInfo.getType());
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Refresh mode resends the first page without the paging cursor.
        mPresenter.refreshComments(mVideoInfo.getId(),""+mVideoInfo.getType());
    }
    private class ViewCallback implements CommentsPresenter.CommentsViewCallback {
        @Override
        public void onCommentsGet(List<CommentsBean.DataBean> newComments,int commentsCount) {
            if (mSwipeRefreshLayout!=null){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Each page gets a new adapter, so earlier comments are dropped rather than appended.
            LiveBackChatAdapter adapter=new LiveBackChatAdapter(getActivity(),newComments);
            mRvComments.setAdapter(adapter);
        }

        @Override
        public void onMoreCommentsGet(List<CommentsBean.DataBean> newComments) {

        }

        @Override
        public void onCommentSubmit(String msg) {

        }

        @Override
        public void onCommentsSubmitFail(String errorMsg) {

        }

        @Override
        public void onShouldLogin() {

        }

        @Override
        public void onFollowStateUpdate(VideoBean videoBean, boolean isFollowed) {
            int src;
            src = isFollowed ? R.drawable.button_following:R.drawable.button_follow;
            // Sets the icon from the new state and adopts the presenter's updated bean as the
            // current video.
            mIvFollow.setImageResource(src);
            mVideoInfo=videoBean;

        }

        @Override
        public void onLikeSuccess() {

        }

        @Override
        public void onLikeFail() {

        }

        @Override
        public void onDataFail(int type, Object... params) {
            // Every failure code only stops the spinner; the existing list and header stay as they
            // are.
            if (mSwipeRefreshLayout!=null){
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Must be implemented by activities that contain this fragment so that
     * events in this fragment can be passed on to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onScrolled(int dys);

        void onShouldGotoLogin();
    }

    /**
     * Follow taps go to the host's onShouldGotoLogin; the presenter's followUser is not called
     * from here.
     */
    private class ClickFollow implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            mListener.onShouldGotoLogin();
        }
    }
}
