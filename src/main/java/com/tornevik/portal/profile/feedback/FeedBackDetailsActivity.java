/*
 * Shows the message thread of one feedback topic, with pull-to-refresh, load-more, a text reply
 * and an image reply. The activity must be started through actionStart, because initVar reads back
 * the "TopicBean" Parcelable that actionStart packs. FeedBackDetailsPresenter loads the messages
 * and reports to FBDetailsCallBack, which either replaces or extends mFeedbackBeanList and the
 * adapter. A text reply opens FeedBackReplyActivity with request code 111, and its return triggers
 * a reload. An image reply goes through EditFeedBackPicPresenter, and once uploaded the reply
 * screen opens with the image URL. Other activity results are forwarded to the photo presenter.
 */
package com.tornevik.portal.profile.feedback;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.SPUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.tornevik.portal.profile.infos.SelectedIconCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表详情页
 */

public class FeedBackDetailsActivity extends AppBaseActivity implements View.OnClickListener {

    private TwinklingRefreshDelayLayout mRefreshDelayLayout;
    private FeedBackDetailsAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private TextView mTVQuestion;
    private ImageView mIVTakePhoto;

    private FeedBackDetailsPresenter mPresenter;

    /**
     * Mirrors the rows shown in the list. onDataFail checks whether it is empty to decide whether
     * to show an error page.
     */
    private List<FeedbackBean> mFeedbackBeanList;

    /**
     * Decimal string of the topic bean's numeric id. Every presenter request is keyed on it, and
     * onDataFail parses it back to test for 0.
     */
    private String mTopicId;
    private FeedbackBean mTopicBean;

    private SPUtils mSPUtils;

    private EditFeedBackPicPresenter mPhotoPresenter;

    /**
     * The "TopicBean" key here must match the key initVar reads.
     */
    public static void actionStart(Context context, FeedbackBean topicBean) {
        Intent intent = new Intent(context, FeedBackDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TopicBean", topicBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        mFeedbackBeanList = new ArrayList<>();

        mAdapter = new FeedBackDetailsAdapter(this);

        mPresenter = new FeedBackDetailsPresenter(new FBDetailsCallBack());

        // Depends on the extras bundle that actionStart sets, so starting this activity without it
        // leaves no topic to load.
        mTopicBean = getIntent().getExtras().getParcelable("TopicBean");
        mTopicId = String.valueOf(mTopicBean.mId);

        mSPUtils = new SPUtils(this);
        // This activity is passed as the host, so the image selector's result and the permission
        // request come back to it.
        mPhotoPresenter = EditFeedBackPicPresenter.create(this, new FBSelectedPicCallBack());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back_details);
        setSecondaryTitleBar(getString(R.string.feedback_details));
        mTVQuestion = (TextView) findViewById(R.id.et_fb_question);
        mIVTakePhoto = (ImageView) findViewById(R.id.tv_take_photo);
        mRefreshDelayLayout = (TwinklingRefreshDelayLayout) findViewById(R.id.refreshLayout);
        // Refresh and load-more both use mTopicId. Their results arrive in FBDetailsCallBack.
        mRefreshDelayLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mPresenter.onRefreshData(mTopicId);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mPresenter.getFeedBackDetails(mTopicId);
            }
        });
        RefreshHeaderOne refreshHeaderOne = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshDelayLayout, true, true, refreshHeaderOne, new LoadMoreBallPulseView(mContext));

        mRecyclerView = (RecyclerView) findViewById(R.id.recy_fb_details);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setUpPageProgress(findViewById(R.id.pageProgress), getString(R.string.feedback_details), mRecyclerView);
    }

    @Override
    protected void initListener() {
        mTVQuestion.setOnClickListener(this);
        mIVTakePhoto.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Page state 10 is set before the first request. The success callback later sets 14.
        setPageState(10);
        mPresenter.onRefreshData(mTopicId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(2, "mTopicId = " + mTopicId);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.et_fb_question://去发布回复
                Intent intent = new Intent(mContext, FeedBackReplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("TopicBean", mTopicBean);
                intent.putExtras(bundle);
                // Request code 111 makes onActivityResult reload the thread when the reply screen
                // returns, whatever its result code.
                startActivityForResult(intent, 111);
                break;
            case R.id.tv_take_photo://选取图片回复
                selectedPic();
                break;
            default:
                break;
        }
    }

    private class FBDetailsCallBack implements FeedBackDetailsCallBack {

        @Override
        public void onFBDetailsDataGot(List<FeedbackBean> beanLists, int lastId) {
            Logger.i(2, "beanListsb = " + beanLists);
            mRefreshDelayLayout.finishRefreshing();
            setPageState(14);

            mFeedbackBeanList.clear();
            mFeedbackBeanList.addAll(beanLists);

            mAdapter.setData(mFeedbackBeanList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnDetailsPicListener(new FeedBackDetailsAdapter.OnDetailsPicListener() {
                @Override
                public void onPicSelested(int pos, List<String> list_urls) {

                    Logger.i(2, "pos = " + pos + ",pics = " + list_urls);
                    // 查看大图
                    PicDiaplyFragment picDiaplyFragment = PicDiaplyFragment.newInstance(pos, (ArrayList) list_urls);
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.addToBackStack("dachang2");
                    ft.replace(R.id.coorr_share_root, picDiaplyFragment, "fdfdffff").commit();

                }
            });
        }

        @Override
        public void onFBDetailsReply(int lastId) {
        }

        @Override
        public void onFBDetailsLoadMore(List<FeedbackBean> beanLists, int lastId) {
            Logger.i(2, "onFBDetailsLoadMore = " + beanLists);
            mRefreshDelayLayout.finishLoadmore();

            mFeedbackBeanList.addAll(beanLists);

            mAdapter.setLoadMoreData(beanLists);
        }

        @Override
        public void onDataFail(int requestCode, Object... obj) {
            // Both indicators are stopped because the failure may come from either a refresh or a
            // load-more.
            mRefreshDelayLayout.finishRefreshing();
            mRefreshDelayLayout.finishLoadmore();

            Logger.i(2, "type = " + requestCode);
            // Codes of zero or below, and failures while rows are shown (load-more), change no
            // page state. Only the indicators stop.
            if (requestCode > 0 && mFeedbackBeanList.isEmpty()) {
                // 话题id为0时显示固定的错误页
                if (Integer.parseInt(mTopicId) == 0) {
                    setPageState(10010);
                } else {
                    // Example: code 3 with no rows and topic id 7 sets page state 3, and the same
                    // failure for topic id 0 sets 10010.
                    setPageState(requestCode);
                }
            }
        }
    }

    /**
     * ------------------------以下是回复界面 选取图片部分----------------------------
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void selectedPic() {
        // From Android M on, reading images needs the runtime permission. Without it, this call
        // only requests it with code 124 and does not open the picker.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                mPhotoPresenter.selectedPic();
            } else {
                mPhotoPresenter.requestPermission(124, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            //选取照片
            mPhotoPresenter.selectedPic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(2, "request = " + requestCode);
        // Only 111 reloads the thread. Every other code goes to the photo presenter, which acts
        // only on its own code 11.
        if (requestCode == 111) {
            mPresenter.onRefreshData(mTopicId);
        } else {
            mPhotoPresenter.activityResult(requestCode, resultCode, data, mSPUtils);
        }

    }

    /**
     * Handles results of the image picker: the local pick is ignored, and the uploaded URL opens a
     * reply. Failures are ignored.
     */
    private class FBSelectedPicCallBack implements SelectedIconCallBack {

        @Override
        public void onLocalSuccess(String url) {
        }

        @Override
        public void onSuccess(String url) {
            Logger.i(2, "picUrl = " + url);
            // The reply screen gets the topic together with the uploaded image's URL.
            FeedBackReplyActivity.actionStart(mContext, mTopicBean, url);
        }

        @Override
        public void onDataFail(int requestCode, Object... obj) {

        }
    }
}
