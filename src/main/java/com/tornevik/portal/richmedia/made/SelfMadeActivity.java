/*
 * Shows every self-made video in a vertical list. initVar creates a LiveListPresenter wired to the
 * inner SelfMadeListener. initView sets the layout, a LinearLayoutManager and a title bar whose
 * back button finishes the activity. loadData asks the presenter for the list. When
 * onLivingListData delivers it, the listener builds a new adapter and sets it on the RecyclerView
 * that initView found.
 */
package com.tornevik.portal.richmedia.made;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.PartyBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.richmedia.living.LiveListPresenter;
import com.tornevik.portal.richmedia.living.LiveListViewCallBack;

import java.util.List;

public class SelfMadeActivity extends AppBaseActivity{
    private RecyclerView mRecyclerView;
    private AllSelfmadeVideoAdapter mMadeAdapter;
    private LiveListPresenter mPresenter;
    private PwSecondaryTitleBar mTItleBar;
    @Override
    protected void initVar() {
        // The presenter reports results only through this listener, which reaches the activity's
        // view fields.
        mPresenter = LiveListPresenter.create(new SelfMadeListener());

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_selfmade_list);
        mRecyclerView=(RecyclerView)findViewById(R.id.recy_video_live);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTItleBar = (PwSecondaryTitleBar) findViewById(R.id.titleBar);
        mTItleBar.setTitle("所有自制视频");
        mTItleBar.setOnNavigationBtnClickListener(new PwSecondaryTitleBar.OnNavigationBtnClickListener() {
            @Override
            public void onNavigationClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // The result comes back asynchronously in SelfMadeListener.onLivingListData.
        mPresenter.getLiveListData(-1, "");
    }

    @Override
    public void handleMessage(Message msg) {

    }


    private class SelfMadeListener implements LiveListViewCallBack {
        @Override
        public void onLivingListData(List<VideoBean> lises, PartyBean selfmadePartyBean) {
            // Each delivery replaces the whole adapter; earlier rows are not merged in. The second
            // argument is ignored here.
            mMadeAdapter = new AllSelfmadeVideoAdapter(SelfMadeActivity.this, lises);
            mRecyclerView.setAdapter(mMadeAdapter);

        }

        @Override
        public void onDataFail(int type, Object... params) {

        }
    }
}
