/*
 * Base for article detail screens. It reads the post id and type from the launching intent and
 * forwards pause, resume and destroy to an optional WebView. When the screen stops it reports
 * reading time and saves history through the presenter. Subclasses supply the layout and must
 * assign mPresenter, mRvComment and mViewCommentBox before onStop, the click listeners or
 * setComments run. setComments routes comment likes, logins and item taps to the presenter or the
 * comments screen, and initUpFinish finishes the screen on a slide-up gesture.
 */
package com.quanoza.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.adapter.ArticleCommentsAdapter;
import com.quanoza.adapter.ArticleRecommendAdapter;
import com.quanoza.handler.PostGoHandler;
import com.quanoza.presenters.ArticleDetailsPresenter;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.SlideUpBackBehavior;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.PostBean;

import java.util.List;

public abstract class ArticleBaseActivity extends AppBaseActivity {
    /**
     * Per instance, so each article screen keeps its own start time, set in initVar.
     */
    private long mStartTime;
    public int mType;
    public String mId;
    public boolean mIsFromNotify;//是否从推送进入的详情
    protected PostBean mPostBean;
    protected View mViewCommentBox;
    protected WebView mWebView;
    protected ArticleDetailsPresenter mPresenter;
    protected RecyclerView mRvComment;

    /**
     * Follow button listener: drops rapid repeat taps through ClickChecker, then hands command 303
     * to the presenter.
     */
    public class ClickFollow implements View.OnClickListener {
        public ClickFollow() {
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The GrowingIO agent is notified before the double-click filter, so taps that are
            // filtered out are still reported.
            VdsAgent.onClick(this, v);
            if (!ClickChecker.isDoubleClick()) {
                mPresenter.simpleCommand(303);
            }
        }
    }

    /**
     * Opens the full comment list for the post this screen was launched with.
     */
    public class ClickGoToComments implements View.OnClickListener {
        public ClickGoToComments() {
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (!ClickChecker.isDoubleClick()) {
                CommentsActivity.startActivity(mContext, mPostBean);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // pauseTimers acts on every WebView in the process, so timers are resumed before
            // destroying this one to keep other WebViews from staying paused.
            mWebView.resumeTimers();
            mWebView.destroy();
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void initVar() {
        // Start of the reading interval that onStop reports.
        mStartTime = System.currentTimeMillis();
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            mPostBean = bundle.getParcelable("PostBean");
        }
        // Without a Parcelable "PostBean", id and type come from the plain "id" and "type" extras,
        // and a missing "type" reads as 0.
        if (mPostBean == null) {
            mId = getIntent().getExtras().getString("id");
            mType = getIntent().getExtras().getInt("type");
        } else {
            mId = mPostBean.getId();
            mType = mPostBean.getType();
        }
        // The "state" flag defaults to false when the extra is absent.
        mIsFromNotify = getIntent().getBooleanExtra("state", false);
    }

    @Override
    protected void initView() {
        setContentView(getLayoutId());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
    }

    /**
     * Reading time is submitted only when a PostBean came with the intent, measured from initVar
     * to this stop, while history is saved on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mPostBean != null) {
            mPresenter.submitUseInfo(mPostBean.getId(), mPostBean.getType(), mStartTime, System.currentTimeMillis());
        }
        mPresenter.saveHistory();
    }

    /**
     * view_behavior_box must sit directly in a CoordinatorLayout, because its layout params are
     * cast to CoordinatorLayout.LayoutParams to attach the behavior.
     */
    protected void initUpFinish() {
        View view_behavior_box = findViewById(R.id.view_behavior_box);
        SlideUpBackBehavior behavior = new SlideUpBackBehavior();
        behavior.setONScrollCallback(new SlideUpBackBehavior.OnScrollCallback() {
            @Override
            public void onNormalScroll(int oldY, int ddY) {

            }

            @Override
            public void onShouldFinish() {
                finish(201);
            }

            @Override
            public void onSlidingUp() {
                // The status bar background is hidden while the page slides up and restored in
                // onSlideUpCancel.
                getStatusHandler().setStatusBarBgVisible(getWindow(), false);
            }

            @Override
            public void onSlideUpCancel() {
                getStatusHandler().setStatusBarBgVisible(getWindow(), true);
            }
        });

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view_behavior_box.getLayoutParams();
        lp.setBehavior(behavior);
        view_behavior_box.setLayoutParams(lp);
    }

    /**
     * A null or empty list returns early, so the comment box keeps whatever visibility the layout
     * gave it.
     */
    protected void setComments(final List<CommentsBean.DataBean> comments) {
        if (comments == null || comments.isEmpty()) {
            return;
        }
        mViewCommentBox.setVisibility(View.VISIBLE);
        ArticleCommentsAdapter commentAdapter = new ArticleCommentsAdapter(mContext, comments);
        mRvComment.setAdapter(commentAdapter);
        Logger.i(1, "comments:" + comments.toString());
        commentAdapter.setOnLikeClickListener(new ArticleCommentsAdapter.OnLikeClickListener() {
            @Override
            public void onClick(View v, int position, String postId, String commentId, String statue) {
                CommentsBean.DataBean data = comments.get(position);
                // Toggles the like: a comment with mIsFavor 1 sends 0 (unlike), and any other
                // value sends 1 (like).
                if (data.mIsFavor == 1) {
                    mPresenter.like(mPostBean.getId(), commentId, mPostBean.getType(), 0);
                } else {
                    mPresenter.like(mPostBean.getId(), commentId, mPostBean.getType(), 1);
                }
            }
        });

        commentAdapter.setOnLoginClickListener(new ArticleCommentsAdapter.OnLoginClickListener() {
            @Override
            public void onShowLogin() {
                showLoginBlurWindow(false);
            }
        });

        commentAdapter.setOnItemClickListener(new OnItemClickDifListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens the comment screen for the tapped comment, keyed by the comment's id
                // turned into a string and this screen's mType.
                String id = comments.get(position).mId + "";
                int type = mType;
                PostBean bean = new PostBean();
                bean.setId(id);
                bean.setType(type);
                CommentsActivity.startActivity(mContext, bean);
            }
        });
        View viewGoAllComments = mViewCommentBox.findViewById(R.id.tv_go_comment);
        viewGoAllComments.setOnClickListener(new ArticleBaseActivity.ClickGoToComments());
    }

    /**
     * Fills the related-posts list, then reveals its title and divider only if the layout contains
     * them; a null or empty list leaves everything hidden.
     */
    protected void showArticleRecomments(final List<PostBean> beanList, RecyclerView mRvAbout) {
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        ArticleRecommendAdapter adapter = new ArticleRecommendAdapter(mContext, beanList);
        adapter.setOnItemClickListener(new OnItemClickDifListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Each related post is opened through PostGoHandler, which picks the destination
                // from the PostBean itself.
                PostGoHandler.activityGo(mContext, beanList.get(position));
            }
        });
        mRvAbout.setAdapter(adapter);
        View titleAbout = findViewById(R.id.tv_about_title);
        if (titleAbout != null) {
            titleAbout.setVisibility(View.VISIBLE);
        }
        View lineAbout = findViewById(R.id.line_about);
        if (lineAbout != null) {
            lineAbout.setVisibility(View.VISIBLE);
        }
    }
}
