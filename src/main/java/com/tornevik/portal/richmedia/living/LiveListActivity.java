/*
 * Shows a two-column grid of live videos with pull-to-refresh, driven by a LiveListPresenter. The
 * first load and each pull ask for the list with no type filter and no user id. Every successful
 * response replaces the grid's adapter with one built from that page, and any response, good or
 * failed, stops the spinner.
 */
package com.tornevik.portal.richmedia.living;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.data.PartyBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;

import java.util.List;

public class LiveListActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LiveListPresenter mPresenter;
    private int mType;
    private VideoLiveAdapter mAapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void initVar() {
        // The flag extra, default 0, only picks the title below: 103 gives one title, any other
        // value the other.
        mType = getIntent().getIntExtra("flag",0);
        mPresenter = LiveListPresenter.create(new LiveListListener());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_live_list);
        mRecyclerView = (RecyclerView)findViewById(R.id.recy_video_live);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_living_refresh_layout);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        if (mType == 103){
            setSecondaryTitleBar("全部直播");
        }else{
            setSecondaryTitleBar("所有直播");
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner before the first response; the listener turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // Type -1 keeps the type parameter out of the request, and the empty user id is left out
        // too.
        mPresenter.getLiveListData(-1,"");
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onRefresh() {
        // This calls refresh(), so the presenter drops its last id and a pull asks for the first page.
        mPresenter.refresh(-1,"");
    }

    private class LiveListListener implements LiveListViewCallBack{

        @Override
        public void onLivingListData(final List<VideoBean> lists, PartyBean party) {
            mSwipeRefreshLayout.setRefreshing(false);
            // A new adapter per delivery means the grid shows only the latest page, never an
            // accumulation of pages.
            mAapter = new VideoLiveAdapter(LiveListActivity.this, lists, R.layout.item_live_list);
            mAapter.setClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Uses the list captured for this delivery, so positions refer to the page
                    // that built this adapter.
                    VideoDetailsActivity.actionStart(LiveListActivity.this, lists.get(position));
                }
            });
            mRecyclerView.setAdapter(mAapter);
        }

        @Override
        public void onDataFail(int errorcode, Object... objects) {
            // Failure only stops the spinner; any earlier adapter stays on screen.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
