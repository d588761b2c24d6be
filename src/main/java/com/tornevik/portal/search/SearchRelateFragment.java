/*
 * Shows the user's past search terms and recently browsed posts as two blocks of views added to
 * mParent. initVar reads both lists from the history manager and resolves the host callback, and
 * initView then reads those lists and the inflater, so it must run after initVar. Each non-empty
 * block is a header with a clear button followed by one row per entry. A search-term row hands its
 * text back to the host through the callback, and a recent row opens a details screen chosen by
 * the post's type. The clear handlers remove views by index, so they depend on initView adding the
 * history block before the recent block; any scroll asks the host to hide the keyboard.
 */
package com.tornevik.portal.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.ArticleDetailsActivity;
import com.quanoza.R;
import com.quanoza.activity.BlackDetailsActivity;
import com.quanoza.activity.WiresDetailsActivity;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.tornevik.portal.data.PostRecordBean;
import com.tornevik.portal.data.UserHistoryManager;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchRelateFragment extends AppBaseV4Fragment {
    private LinearLayout mParent, mNoResult;
    private LayoutInflater mInflater;
    /**
     * After initVar this is never null, either the manager's list or a new empty one; it also
     * sizes the removal loops in both clear handlers.
     */
    private List<String> mHistoryList;
    private UserHistoryManager mUserHistoryManager;
    /**
     * The host activity, set in initVar, which receives search requests and keyboard-hide
     * requests.
     */
    private OnSearchFragmentCallback mListener;
    private NestedScrollView mNestedScrollView;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private List<PostRecordBean> mRecentList;

    public SearchRelateFragment() {
    }


    public static Fragment newInstance(String param1) {
        SearchRelateFragment fragment = new SearchRelateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_rela;
    }

    @Override
    protected void initArguments(@Nullable Bundle bundle) {

    }

    @Override
    protected void initVar(Context context) {

        mContext = context;
        // The host context must implement OnSearchFragmentCallback, otherwise a RuntimeException
        // is thrown at setup.
        if (context instanceof OnSearchFragmentCallback) {
            mListener = (OnSearchFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mInflater = LayoutInflater.from(mContext);
        mUserHistoryManager = UserManager.getInstance().getHistoryManager();
        mHistoryList = mUserHistoryManager.getSearchHistoryList();
        // Null lists become empty ones so initView and the click handlers can call size() without
        // checks.
        if (null == mHistoryList) {
            mHistoryList = new ArrayList<>();
        }
        mRecentList = mUserHistoryManager.getBrowsHistoryList();
        if (null == mRecentList) {
            mRecentList = new ArrayList<>();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mParent = (LinearLayout) mView.findViewById(R.id.liear_relate);
        mNoResult = (LinearLayout) mView.findViewById(R.id.layout_no_search_result);
        mNestedScrollView = (NestedScrollView) mView.findViewById(R.id.nsv_relate);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.trl);
        // Refresh and load-more are both off, so the layout only gives a bottom over-scroll
        // bounce.
        mTwinklingRefreshLayout.setEnableRefresh(false);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setOverScrollTopShow(false);
        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mListener.onShouldHideInput();
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, so older devices rely on the
        // NestedScrollView listener alone to hide input.
        if (Build.VERSION.SDK_INT >= 23) {
            mTwinklingRefreshLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    mListener.onShouldHideInput();
                }
            });
        }

        Logger.i(1, "initView");
        // With both lists empty the no-result layout replaces the whole scroll area.
        if (mHistoryList.size() == 0 && mRecentList.size() == 0) {
            mTwinklingRefreshLayout.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        } else {
            mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
            if (mHistoryList.size() > 0) {
                View historyView = addVideoView(R.layout.fragment_rela_head_view);
                TextView historyTV = (TextView) historyView.findViewById(R.id.tv_rela_title);
                historyTV.setText(getString(R.string.search_history));
                ImageView historyCliearIV = (ImageView) historyView.findViewById(R.id.iv_rele_clear);
                historyCliearIV.setOnClickListener(new HistoryClick());
                // The rows follow their header in list order, so the history block takes indexes 0
                // through size, for example 0 to 2 for two terms.
                for (int i = 0; i < mHistoryList.size(); i++) {
                    View historyitem = addVideoView(R.layout.fragment_rela_item_view);
                    TextView itemTV = (TextView) historyitem.findViewById(R.id.tv_rela);
                    itemTV.setText(mHistoryList.get(i));
                    historyitem.setOnClickListener(new ItemClick(mHistoryList.get(i)));
                }
            }
            if (mRecentList.size() > 0) {
                View recentView = addVideoView(R.layout.fragment_rela_head_view);
                TextView recentTV = (TextView) recentView.findViewById(R.id.tv_rela_title);
                recentTV.setText(getString(R.string.search_recent));
                ImageView recentCliearIV = (ImageView) recentView.findViewById(R.id.iv_rele_clear);
                recentCliearIV.setOnClickListener(new RecentClick());
                // This block comes after any history block, so with two history terms its header
                // sits at index 3.
                for (int i = 0; i < mRecentList.size(); i++) {
                    View historyitem = addVideoView(R.layout.fragment_rela_item_view);
                    TextView itemTV = (TextView) historyitem.findViewById(R.id.tv_rela);
                    itemTV.setText(mRecentList.get(i).title);
                    historyitem.setOnClickListener(new RecentItemClick(mRecentList.get(i)));
                }
            }
        }

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisibilityChange(boolean var) {

    }

    @Override
    public void handleMessage(Message msg) {

    }


    /**
     * The view is inflated against mParent for its layout params but not attached, then added
     * explicitly so the row itself is returned; each call appends to the end.
     */
    private View addVideoView(int resID) {
        View viewGroup = mInflater.inflate(resID, mParent, false);
        mParent.addView(viewGroup);
        return viewGroup;
    }

    private class ItemClick implements View.OnClickListener {
        private String mSearchStr;

        public ItemClick(String searchStr) {
            mSearchStr = searchStr;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            mListener.onRequestSearch(mSearchStr);
        }
    }

    private class RecentItemClick implements View.OnClickListener {
        private PostRecordBean mSearchBean;

        public RecentItemClick(PostRecordBean searchBean) {
            mSearchBean = searchBean;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Type 1 opens WiresDetailsActivity, 2 ArticleDetailsActivity and 3
            // BlackDetailsActivity; any other value opens VideoDetailsActivity, and the id and
            // type are passed through unchanged.
            int type = mSearchBean.type;
            if (type == 1) {
                WiresDetailsActivity.actionStartFromNotify(mContext, mSearchBean.id, mSearchBean.type);
            } else if (type == 2) {
                ArticleDetailsActivity.actionStartFromNotify(mContext, mSearchBean.id, mSearchBean.type);
            } else if (type == 3) {
                BlackDetailsActivity.actionStartFromNotify(mContext, mSearchBean.id, mSearchBean.type);
            } else {
                VideoDetailsActivity.actionStartFromNotify(mContext, mSearchBean.id, mSearchBean.type);
            }
        }
    }

    private class HistoryClick implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // history block is the header plus its items at the top of the parent
            for (int i = 0; i < mHistoryList.size() + 1; i++) {
                mParent.removeViewAt(0);
            }
            mHistoryList.clear();
            // The stored search history is cleared as well, not only the views.
            mUserHistoryManager.clearSearchHistoryList();
        }
    }

    private class RecentClick implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // remove the recent header and its items, from the end when the history block precedes them
            if (mHistoryList.size() > 0) {
                for (int i = 0; i < mRecentList.size() + 1; i++) {
                    // Removing from the highest index down keeps lower indexes valid. With two
                    // history terms and three recent posts the recent block is at indexes 3 to 6,
                    // and the calls remove 6, 5, 4 and then 3. If history was cleared earlier its
                    // list is empty and the else branch removes from index 0.
                    mParent.removeViewAt(mHistoryList.size() + mRecentList.size() + 1 - i);
                }
            } else {
                for (int i = 0; i < mRecentList.size() + 1; i++) {
                    mParent.removeViewAt(0);
                }
            }
            // The list is cleared only after the loops, because their bounds depend on its size.
            mRecentList.clear();
            mUserHistoryManager.clearBrowsHistoryList();
        }
    }
}
