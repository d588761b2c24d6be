/*
 * Feeds the live home screen's RecyclerView from several prebuilt lists. The constructor flattens
 * them, once, into mType, a list with one view-type code per row, in a fixed order: banner,
 * category strip, titled incomplete carousel, titled hot rows, titled album strip, titled new rows
 * packed two per row, then an empty footer. getItemViewType and getItemCount read mType directly,
 * and onCreateViewHolder maps each code to an inner holder. onBindViewHolder turns a row position
 * back into list indexes using the section start positions recorded while mType was built. Clicks
 * from every section funnel into the single OnLiveHomeListener.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.DifWindowUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.adapter.ViewPagerAdapter;
import com.quanoza.view.BounceBackViewPager;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.banner.AutoBannerView;
import com.quanoza.view.banner.BannerLiveAutoAdapter;
import com.quanoza.view.view_pagers.PageAlphaTransformer;
import com.quanoza.view.view_pagers.PageOffsetTransformer;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.LiveTypeBean;
import com.tornevik.portal.news.EmptyFooterViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout is fixed at construction: mType is built only in the constructor, so changing the
 * passed lists later does not change the row count or where sections sit.
 */
class LiveHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes stored in mType and returned by getItemViewType; onCreateViewHolder switches
     * on them, so each value must stay distinct.
     */
    private final int ITEM_BANNER = 0;
    private final int ITEM_TYPE = 1;
    private final int ITEM_INCOMPLETE = 2;
    private final int ITEM_RECOMMEND_HOT = 3;
    private final int ITEM_RECOMMEND_NEW = 4;
    private final int ITEM_TIP = 5;
    private final int ITEM_EMPTY = 6;
    private final int ITEM_RECOMMEND_ALBUM = 7;
    private List<LiveAlbumBean> mBanner;
    private List<LiveTypeBean> mTypes;
    private List<LiveBean> mNoCompleteList;
    /**
     * Count shown in the incomplete section's title, kept apart from the incomplete list's size.
     */
    private int mNoCompleteCount;
    private List<LiveBean> mHotList;
    private List<LiveBean> mNewList;
    private List<LiveAlbumBean> mLiveAlbumBeanList;
    private List<Integer> mType;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnLiveHomeListener mOnLiveHomeListener;
    /**
     * Index in mType of the first hot row, the first new row and the album strip; each section's
     * title row sits one before it. A section that is not present leaves its field at 0.
     */
    private int mHotStartPosition;
    private int mNewStartPosition;
    private int mRecommendAlbumPosition;

    LiveHomeAdapter(Context context, List<LiveAlbumBean> banner, List<LiveTypeBean> types, List<LiveBean> noCompleteList, int noCompleteCount, List<LiveBean> hotList, List<LiveBean> newList, List<LiveAlbumBean> albumBeanList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBanner = banner;
        mNoCompleteList = noCompleteList;
        mNoCompleteCount = noCompleteCount;
        mTypes = types;
        mHotList = hotList;
        mNewList = newList;
        mLiveAlbumBeanList = albumBeanList;

        // Example: 3 banners, 5 categories, 2 incomplete, 3 hot, 4 albums and 5 new items give 0
        // banner, 1 categories, 2 title, 3 carousel, 4 title, 5 to 7 hot (mHotStartPosition 5), 8
        // title, 9 album strip (mRecommendAlbumPosition 9), 10 title, 11 to 13 new
        // (mNewStartPosition 11), 14 footer, so 15 rows.
        mType = new ArrayList<>();
        if (mBanner != null && mBanner.size() > 0) {
            mType.add(ITEM_BANNER);
        }
        if (mTypes != null && mTypes.size() > 0) {
            mType.add(ITEM_TYPE);
        }
        // The whole incomplete list shares one carousel row, so it adds a title and a single entry
        // however many items it holds.
        if (mNoCompleteList != null && mNoCompleteList.size() > 0) {
            mType.add(ITEM_TIP);
            mType.add(ITEM_INCOMPLETE);
        }
        if (mHotList != null && mHotList.size() > 0) {
            mType.add(ITEM_TIP);
            // Recorded after the title is added, so the start is the first hot row and the title
            // sits at start minus 1.
            mHotStartPosition = mType.size();
            for (int i = 0; i < mHotList.size(); i++) {
                mType.add(ITEM_RECOMMEND_HOT);
            }
        }
        if (mLiveAlbumBeanList != null && mLiveAlbumBeanList.size() > 0) {
            mType.add(ITEM_TIP);
            mRecommendAlbumPosition = mType.size();
            mType.add(ITEM_RECOMMEND_ALBUM);
        }
        if (mNewList != null && mNewList.size() > 0) {
            mType.add(ITEM_TIP);
            mNewStartPosition = mType.size();
            // New items are packed two per row, giving ceil(n / 2) rows: 5 items make 3 rows, and
            // the last row holds one item.
            for (int i = 0; i < Math.ceil(mNewList.size() / 2.0); i++) {
                mType.add(ITEM_RECOMMEND_NEW);
            }
        }
        // The footer is always appended, so the count is at least 1 even when every list is null
        // or empty.
        mType.add(ITEM_EMPTY);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Section holders get the adapter's list references here and fill their content in their
        // constructors, because onBindViewHolder never binds them.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_BANNER:
                View view1 = mInflater.inflate(R.layout.item_live_banner, parent, false);
                holder = new LiveBannerHolder(view1);
                break;
            case ITEM_TYPE:
                View view2 = mInflater.inflate(R.layout.item_live_type, parent, false);
                holder = new LiveTypeHolder(view2, mTypes);
                break;
            case ITEM_INCOMPLETE:
                View view3 = mInflater.inflate(R.layout.item_live_incomplete, parent, false);
                holder = new LiveIncompleteHolder(view3, mNoCompleteList);
                break;
            case ITEM_RECOMMEND_HOT:
                // Hot-row clicks read the LiveBean found under tag_id_live_item_1 on the clicked
                // view and forward it with false as the flag; banner clicks pass true.
                holder = LiveItemHolder.initHolder(mContext, mInflater, parent);

                ((LiveItemHolder) holder).setOnLiveListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        // Reports the click to the GrowingIO agent first; a tap that ClickChecker
                        // reports as a double click is then dropped.
                        VdsAgent.onClick(this, view);
                        if (ClickChecker.isDoubleClick()) return;
                        if (mOnLiveHomeListener != null)
                            mOnLiveHomeListener.onLiveClick(view, (LiveBean) view.getTag(R.id.tag_id_live_item_1), false);
                    }
                });
                break;
            case ITEM_RECOMMEND_NEW:
                // New rows use the same click path as hot rows and also pass false.
                LiveNewHolder itemHolder = LiveNewHolder.initHolder(mContext, mInflater, parent);
                itemHolder.setOnLiveListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (ClickChecker.isDoubleClick()) return;
                        if (mOnLiveHomeListener != null)
                            mOnLiveHomeListener.onLiveClick(view, (LiveBean) view.getTag(R.id.tag_id_live_item_1), false);
                    }
                });
                holder = itemHolder;
                break;
            case ITEM_EMPTY:
                View view5 = mInflater.inflate(R.layout.layout_empty, parent, false);
                holder = new EmptyFooterViewHolder(view5);
                break;
            case ITEM_RECOMMEND_ALBUM:
                View view6 = mInflater.inflate(R.layout.item_recommend_album, parent, false);
                holder = new RecommendAlbumHolder(view6, mLiveAlbumBeanList);
                break;
            case ITEM_TIP:
            // ITEM_TIP and any unknown code both produce a title row.
            default:
                View view4 = mInflater.inflate(R.layout.item_live_tip, parent, false);
                holder = new LiveTipHolder(view4);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only hot rows, new rows and title rows are bound here. The incomplete carousel also uses
        // LiveItemHolder, but its views live inside the pager, not in this RecyclerView, so this
        // branch only sees hot rows. For example, position 6 with mHotStartPosition 5 binds hot
        // item 1.
        if (holder instanceof LiveItemHolder) {
            LiveItemHolder lh = (LiveItemHolder) holder;
            lh.bindData(mHotList.get(position - mHotStartPosition));
        } else if (holder instanceof LiveNewHolder) {
            LiveBean[] data;
            // Row r of the new section holds items 2r and 2r+1, and the second is included only
            // when it exists. With 5 new items and start 11, position 12 gets items 2 and 3, and
            // position 13 gets only item 4.
            if (2 * (position - mNewStartPosition) + 1 < mNewList.size()) {
                data = new LiveBean[]{
                        mNewList.get(2 * (position - mNewStartPosition)),
                        mNewList.get(2 * (position - mNewStartPosition) + 1)
                };
            } else {
                data = new LiveBean[]{
                        mNewList.get(2 * (position - mNewStartPosition))
                };
            }
            LiveNewHolder lh = (LiveNewHolder) holder;
            // The flag is true only for the first new row.
            lh.bindData(data, position == mNewStartPosition);
        } else if (holder instanceof LiveTipHolder) {
            LiveTipHolder lt = (LiveTipHolder) holder;
            // Each title is found by sitting just before its section's start. An absent section
            // leaves its start at 0, so comparing against -1 matches no row. The incomplete title
            // is the only one none of the three checks match, so it falls through to the last
            // branch.
            if (position == mHotStartPosition - 1) {
                lt.mTip.setText(R.string.live_hot);
                // The tag holds the string resource id, which identifies the section when the
                // title is clicked.
                lt.mTip.setTag(R.string.live_hot);
            } else if (position == mNewStartPosition - 1) {
                lt.mTip.setText(R.string.live_new);
                lt.mTip.setTag(R.string.live_new);
            } else if (position == mRecommendAlbumPosition - 1) {
                lt.mTip.setText(R.string.live_recommend);
                lt.mTip.setTag(R.string.live_recommend);
            } else {
                // The label is followed by the count in parentheses; a count of 7 appends (7).
                lt.mTip.setText(mContext.getString(R.string.live_incomplete) + "(" + mNoCompleteCount + ")");
                lt.mTip.setTag(R.string.live_incomplete);
            }

            // The album title gets no arrow, and the others show live_icon_direction at its
            // minimum size on the right. setCompoundDrawables needs bounds already set, which is
            // why setBounds comes first.
            if (position == mRecommendAlbumPosition - 1) {
                lt.mTip.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.live_icon_direction, null);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                lt.mTip.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mType.get(position);
    }

    @Override
    public int getItemCount() {
        return mType.size();
    }

    /**
     * The category strip's adapter is handed this listener when its holder is created, so it must
     * be set before the RecyclerView builds that row. Every other handler reads the field at click
     * time.
     */
    public void setOnLiveHomeListener(OnLiveHomeListener listener) {
        mOnLiveHomeListener = listener;
    }

    /**
     * onLiveClick comes from LiveItemHolder.OnLiveListener. In this adapter its flag is true only
     * for banner clicks.
     */
    public interface OnLiveHomeListener extends LiveItemHolder.OnLiveListener {
        void onLiveTypeClick(View view, LiveTypeBean bean);

        void onLiveTypeClick(View view, int pos);

        void onLiveRecommendClick(View view, int pos);

        void onLiveAlbumClick(View view, LiveAlbumBean bean);
    }

    /**
     * Builds the auto-scrolling banner once from mBanner and keeps mImageViews, the indicator
     * dots, in step with the current page through BannerScrollCallback.
     */
    private class LiveBannerHolder extends RecyclerView.ViewHolder {

        private int mScreen = 0;
        private List<ImageView> mImageViews = new ArrayList<>();

        LiveBannerHolder(View itemView) {
            super(itemView);
            mScreen = DifWindowUtils.getScreenWidth(mContext);

            AutoBannerView autoBannerView = (AutoBannerView) itemView.findViewById(R.id.auto_banner_view_live);
            LinearLayout dotContainer = (LinearLayout) itemView.findViewById(R.id.linear_dot);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) autoBannerView.getLayoutParams();
            // Height is 9/16 of the screen width; 1080 px gives 607 after integer division.
            lp.height = (mScreen * 9 / 16);
            autoBannerView.setLayoutParams(lp);
            autoBannerView.setDotGravity(AutoBannerView.DotGravity.CENTER);
            // Pages advance every 5000 ms.
            autoBannerView.setWaitMilliSceond(5000);
            autoBannerView.setOnBannerChangeListener(new BannerScrollCallback());
            autoBannerView.setPageTransFormer(new PageOffsetTransformer(true, 0.3f));

            BannerLiveAutoAdapter autoBannerAdapter = new BannerLiveAutoAdapter(mContext, mBanner, "aaa");
            autoBannerAdapter.setOnLiveListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (ClickChecker.isDoubleClick()) return;
                    // Work type 4001 sends the tagged bean to onLiveAlbumClick; any other type
                    // forwards it to onLiveClick with true as the flag.
                    if (mOnLiveHomeListener != null) {
                        LiveAlbumBean b = (LiveAlbumBean) view.getTag(R.id.tag_id_live_item_2);
                        if (b.mWorkType == 4001) {
                            mOnLiveHomeListener.onLiveAlbumClick(view, (LiveAlbumBean) view.getTag(R.id.tag_id_live_item_2));
                        }else{
                            mOnLiveHomeListener.onLiveClick(view, (LiveBean) view.getTag(R.id.tag_id_live_item_2), true);
                        }
                    }
                }
            });
            autoBannerView.setAdapter(autoBannerAdapter);
            // A single banner is made non-scrollable and gets no dots, so mImageViews stays empty
            // and setDot does nothing.
            if (mBanner.size() < 2) {
                autoBannerView.setViewPagerNoScroll();
            } else {
                setDots(mBanner.size(), dotContainer, mImageViews);
            }
        }

        private void setDots(int size,
                             LinearLayout dotContainer, List<ImageView> imageViews) {
            // Adds one dot per banner, 5 dp apart, and draws only the first as selected to match
            // the starting page.
            for (int i = 0; i < size; i++) {
                ImageView dotImage = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (DifViewUtils.dp2px(mContext, 5));
                dotImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dotImage.setLayoutParams(params);
                if (i == 0) {
                    dotImage.setBackgroundResource(R.drawable.shape_banner_selector_dots);
                } else {
                    dotImage.setBackgroundResource(R.drawable.shape_banner_unselector_dots);
                }
                imageViews.add(dotImage);
                dotContainer.addView(dotImage);
            }
        }

        private void setDot(int pos, List<ImageView> imageViews) {
            // Marks only the dot at pos as selected; a pos outside the list leaves every dot
            // unselected.
            for (int i = 0; i < imageViews.size(); i++) {
                if (i == pos) {
                    (imageViews.get(i)).setBackgroundResource(R.drawable.shape_banner_selector_dots);
                } else {
                    (imageViews.get(i)).setBackgroundResource(R.drawable.shape_banner_unselector_dots);
                }
            }
        }

        private class BannerScrollCallback implements AutoBannerView.OnBannerChangeListener {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onCurrentItemChanged(int position) {
                setDot(position, mImageViews);
            }
        }
    }

    private class LiveTypeHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        private List<LiveTypeBean> mTypes;

        LiveTypeHolder(View itemView, List<LiveTypeBean> types) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.type_list);
            mTypes = types;
            LinearLayoutManager ms = new LinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(ms);
            // The listener value is passed now, so this strip's clicks go to whichever listener
            // was set when the holder was created.
            LiveTypeAdapter la = new LiveTypeAdapter(mContext, mTypes, mOnLiveHomeListener);
            mRecyclerView.setAdapter(la);
        }
    }

    private class LiveIncompleteHolder extends RecyclerView.ViewHolder {
        private BounceBackViewPager mViewPager;
        private List<LiveBean> mNoCompleteList;
        private List<View> mViews = new ArrayList<>();
        private TextView mTip;
        private View mPullProgress;
        private int MAX_MOVE = 200;

        /**
         * Builds one page view per incomplete item up front, each bound and given the hot-row
         * click path, and shows them in a bounce-back pager. Pulling past the edge grows a "more"
         * panel that opens ClassTabActivity when released far enough.
         */
        LiveIncompleteHolder(View itemView, List<LiveBean> noCompleteList) {
            super(itemView);
            mNoCompleteList = noCompleteList;
            mViewPager = (BounceBackViewPager) itemView.findViewById(R.id.vp_incomplete);

            for (int i = 0; i < mNoCompleteList.size(); i++) {
                LiveItemHolder itemHolder = LiveItemHolder.initHolder(mContext, mInflater, mViewPager);
                itemHolder.bindData(mNoCompleteList.get(i));
                itemHolder.setOnLiveListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (ClickChecker.isDoubleClick()) return;
                        if (mOnLiveHomeListener != null)
                            mOnLiveHomeListener.onLiveClick(view, (LiveBean) view.getTag(R.id.tag_id_live_item_1), false);
                    }
                });
                mViews.add(itemHolder.getItemView());
            }

            int screen = DifWindowUtils.getScreenWidth(mContext);
            int needw = screen - DifViewUtils.dp2px(itemView.getContext(), 40);
            // Page height is a 16:9 image at screen width minus 40 dp, plus 90 dp. At 1080 px and
            // density 3 that is 960 wide, so 540 + 270 = 810 px.
            int needh = (needw * 9 / 16) + DifViewUtils.dp2px(itemView.getContext(), 90);
            ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
            lp.height = needh;
            mViewPager.setLayoutParams(lp);

            // The negative margin makes neighbouring pages overlap by 10 dp, and up to two pages
            // on each side stay attached for the alpha transformer.
            mViewPager.setPageMargin(DifViewUtils.dp2px(itemView.getContext(), -10));
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setCurrentItem(0);
            mViewPager.setPageTransformer(true, new PageAlphaTransformer());
            mViewPager.setAdapter(new ViewPagerAdapter(mViews));

            mPullProgress = itemView.findViewById(R.id.pull_progress);
            mTip = (TextView) mPullProgress.findViewById(R.id.tv_more_text);
            mViewPager.setOnOutPullListener(new BounceBackViewPager.OnOutPullListener() {
                @Override
                public void onOutPull(float distance) {
                    // Only a positive distance changes layout. The panel grows to half the
                    // distance, and both panel and pager shift their start by a quarter: a 500 px
                    // pull gives a 250 px panel and a -125 px start margin.
                    if (distance > 0) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPullProgress.getLayoutParams();
                        lp.width = ((int) (distance) / 2);
                        lp.setMarginStart(-((int) distance / 4));
                        mPullProgress.setLayoutParams(lp);

                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mTip.getLayoutParams();
                        int limit = mContext.getResources().getDimensionPixelOffset(R.dimen.wire_range_limit);
                        // Once half the pull passes wire_range_limit, the label is offset to
                        // centre it within the first half of the panel's last measured width;
                        // below that it sits at the start.
                        if (Math.abs(distance / 2) > limit) {
                            int left = ((mPullProgress.getWidth() / 2) - mTip.getWidth()) / 2;
                            lp2.setMarginStart(left);
                        } else {
                            lp2.setMarginStart(0);
                        }
                        mTip.setLayoutParams(lp2);

                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
                        lp1.setMarginStart(-((int) distance / 4));
                        lp1.setMarginEnd((int) distance / 4);
                        mViewPager.setLayoutParams(lp1);

                        // The label text also carries the release state. When half the distance
                        // passes 200 px (a 500 px pull gives 250), it switches to
                        // release_the_load, which onOutPullEnd checks.
                        if (Math.abs(distance / 2) > MAX_MOVE) {
                            mTip.setText(mContext.getString(R.string.release_the_load));
                        } else {
                            mTip.setText(mContext.getString(R.string.more));
                        }
                    }
                }

                @Override
                public void onOutPullEnd() {
                    // Undoes every layout change from onOutPull, restoring zero width and margins.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPullProgress.getLayoutParams();
                    lp.width = 0;
                    lp.setMarginStart(0);
                    mPullProgress.setLayoutParams(lp);

                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mTip.getLayoutParams();
                    lp2.setMarginStart(0);
                    mTip.setLayoutParams(lp2);

                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
                    lp1.setMarginStart(0);
                    lp1.setMarginEnd(0);
                    mViewPager.setLayoutParams(lp1);
                    // Opens ClassTabActivity only when the pull ended in the release state, then
                    // resets the label so the next pull starts from more.
                    if (mTip.getText().equals(mContext.getString(R.string.release_the_load))) {
                        mContext.startActivity(new Intent(mContext, ClassTabActivity.class));
                        mTip.setText(mContext.getString(R.string.more));
                    }
                }
            });
        }
    }

    private class LiveTipHolder extends RecyclerView.ViewHolder {
        private TextView mTip;

        public LiveTipHolder(View itemView) {
            super(itemView);
            mTip = (TextView) itemView.findViewById(R.id.iv_tip);
            // Passes the string resource id that onBindViewHolder stored as the tag, so the
            // listener can tell which section's title was tapped.
            mTip.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (ClickChecker.isDoubleClick()) return;
                    if (mOnLiveHomeListener != null) {
                        mOnLiveHomeListener.onLiveRecommendClick(view, (int) view.getTag());
                    }
                }
            });
        }
    }

    private class RecommendAlbumHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        private RecommendAlbumAdapter mAdapter;

        public RecommendAlbumHolder(View itemView, List<LiveAlbumBean> liveAlbumBeanList) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rc_recommend_album);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
            mAdapter = new RecommendAlbumAdapter(mContext);
            mAdapter.setData(liveAlbumBeanList);
            mRecyclerView.setAdapter(mAdapter);

            // Album taps go through the double-click filter and are forwarded to
            // onLiveTypeClick(View, int) with the tapped item's position.
            mAdapter.setOnItemClick(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (ClickChecker.isDoubleClick()) return;
                    mOnLiveHomeListener.onLiveTypeClick(v, position);
                }
            });
        }
    }
}
