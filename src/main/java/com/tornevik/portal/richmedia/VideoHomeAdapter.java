/*
 * Feeds a vertical RecyclerView with a fixed layout. Position 0 is an auto-scrolling banner,
 * position 1 is a horizontal strip of party videos, then one row per self-made video and a final
 * empty footer. The banner and party rows are set up entirely in their holders' constructors from
 * the lists given to the constructor. onBindViewHolder only fills self-made rows. The banner
 * holder cross-fades two blurred bitmaps and the title while pages are dragged. The party holder
 * passes its scroll state to an external listener, and setScroll can make it swallow touches.
 */
package com.tornevik.portal.richmedia;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.quanoza.ViewListener.ScrollViewListener;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.LoadObserverImageView;
import com.quanoza.view.banner.AutoBannerView;
import com.quanoza.view.banner.BannerAutoBannerAdapter;
import com.quanoza.view.banner.BannerBlurHolder;
import com.quanoza.view.banner.ImageCycleViewListener;
import com.quanoza.view.hori_more.ArcView;
import com.quanoza.view.hori_more.ReboundScrollView;
import com.quanoza.view.view_pagers.PageOffsetTransformer;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.news.ScrollMoreListener;
import com.tornevik.portal.news.StreamlineUtils;
import com.tornevik.portal.richmedia.made.PartyVideoAdapter;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;
import com.tornevik.portal.richmedia.tuoshi.TuoshiPartyActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BANNER = 0;
    private static final int TYPE_PARTY = 2;
    private static final int TYPE_SELF_MADE = 3;
    private static final int TYPE_FOTTER = 4;
    /**
     * Captured once in the constructor, and mBannerCount is fixed there too, so the banner row
     * does not reflect later changes to this list.
     */
    private List<VideoBean> mBanners;
    private List<VideoBean> mSelfMade;
    private List<VideoBean> mAllParty;
    private LayoutInflater mInflater;
    private Context mContext;
    private int mBannerCount;
    private ScrollMoreListener mScrollListener;

    /**
     * When true, the party row's scroll view consumes every touch it receives. setScroll controls
     * it.
     */
    private boolean mScroll = false;

    public VideoHomeAdapter(Context context, List<VideoBean> banners, List<VideoBean> allParty,
                            List<VideoBean> selfMade) {
        mContext = context;
        mBanners = banners;
        mSelfMade = selfMade;
        mAllParty = allParty;
        mBannerCount = banners.size();
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<VideoBean> selfMade) {
        // Appends to the list passed to the constructor, so the caller's list grows as well. The
        // whole adapter is then rebound.
        mSelfMade.addAll(selfMade);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_BANNER:
                View view = mInflater.inflate(R.layout.banner_main, parent, false);
                holder = new VideoBannerHolder(view);
                break;
            case TYPE_PARTY:
                view = mInflater.inflate(R.layout.layout_video_tuoshiparty, parent, false);
                holder = new VideoPartyHolder(view);
                break;
            case TYPE_FOTTER:
                view = mInflater.inflate(R.layout.layout_video_empty, parent, false);
                holder = new EmptyFooterViewHolder(view);
                break;
            default:
                view = mInflater.inflate(R.layout.item_selfmade_video, parent, false);
                holder = new VideoSelfMadeHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoSelfMadeHolder) {
            final VideoSelfMadeHolder madeHolder = (VideoSelfMadeHolder) holder;
            // Self-made rows start at adapter position 2, after the banner and party rows.
            // Position 2 maps to mSelfMade index 0.
            final VideoBean bean = mSelfMade.get(position - 2);
            madeHolder.mTitle.setText(bean.getTitle());
            madeHolder.mTime.setText(StreamlineUtils.formatTime(bean.getLength()));
            ImageSetter.setImageWithBlurView(mContext, bean
                    .getImageHorizontal(), madeHolder.mSelfMadeBg, madeHolder.mButtonBlur);
            madeHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Repeated taps are filtered out. The shared-element transition starts from
                    // the view_self child of the tapped row and reuses the cover's loaded
                    // drawable.
                    if (!ClickChecker.isDoubleClick()) {
                        VideoDetailsActivity.actionStartWithShareElement(mContext, bean, view.findViewById
                                        (R.id.view_self),
                                madeHolder.mSelfMadeBg.getDrawable());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Banner, party and footer add 3 rows to the self-made count. With 5 self-made videos
        // there are 8 items and the footer sits at position 7.
        return mSelfMade == null ? 2 : mSelfMade.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position just after the last self-made row, mSelfMade.size() + 2. With
        // 5 items that is 7.
        return position == 0 ? TYPE_BANNER : position == 1 ? TYPE_PARTY : position == mSelfMade.size() + 2 ?
                TYPE_FOTTER : TYPE_SELF_MADE;
    }


    public void setRecyclerScrollListener(ScrollMoreListener listener) {
        this.mScrollListener = listener;
    }



    private class VideoSelfMadeHolder extends RecyclerView.ViewHolder {

        private LoadObserverImageView mSelfMadeBg;
        private ImageView mButtonBlur;
        private TextView mTitle;
        private TextView mTime;
        private LinearLayout mLinearLayout;

        VideoSelfMadeHolder(View itemView) {
            super(itemView);
            mSelfMadeBg = (LoadObserverImageView) itemView.findViewById(R.id.iv_selfmade_bg);
            mButtonBlur = (ImageView) itemView.findViewById(R.id.iv_party_blur);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title_selfmade);
            mTime = (TextView) itemView.findViewById(R.id.tv_selfmade_play_time);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_self);
        }

    }

    private class VideoBannerHolder extends RecyclerView.ViewHolder {
        /**
         * Tracks whether the title currently shows the next page's title during a drag. This keeps
         * the text from being set again on every scroll callback.
         */
        private boolean mIsTitleChanged = false;

        private int mCurrentPosition;
        /**
         * Starts at -1 so the first scroll callback always loads the blur bitmaps for its page
         * pair.
         */
        private int mLastPosition = -1;
        private TextView title;
        private TextView time;
        private ImageView blurView;
        private ImageView blurMask;
        private BannerBlurHolder mBannerHolder;
        private int mScreen = 0;
        private List<ImageView> mImageViews = new ArrayList<>();


        VideoBannerHolder(View itemView) {
            super(itemView);
            mBannerHolder = new BannerBlurHolder();
            // One blur slot per banner, indexed by banner position. setImageMask reads the bitmaps
            // back from these slots.
            for (int i = 0; i < mBannerCount; i++) {
                mBannerHolder.add(new BannerBlurHolder.BlurHolder());
            }
            mScreen = DifWindowUtils.getScreenWidth(mContext);
            AutoBannerView autoBannerView = (AutoBannerView) itemView.findViewById(R.id.autoBannerView);
            LinearLayout dotContainer = (LinearLayout) itemView.findViewById(R.id.linear_dot);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    autoBannerView.getLayoutParams();
            // Sizes the banner to a 16:9 aspect from the screen width. The arithmetic is integer,
            // so a 1080 px width gives 9720 / 16 = 607.
            lp.height = (int) (mScreen * 9 / 16);
            autoBannerView.setLayoutParams(lp);
            title = (TextView) itemView.findViewById(R.id.bannerTitle);
            time = (TextView) itemView.findViewById(R.id.tv_video_type);
            blurView = (ImageView) itemView.findViewById(R.id.iv_banner_blur);
            blurMask = (ImageView) itemView.findViewById(R.id.iv_banner_blur_mask);

            autoBannerView.setDotGravity(AutoBannerView.DotGravity.CENTER);
            autoBannerView.setWaitMilliSceond(5000);
            autoBannerView.setOnBannerChangeListener(new BannerScrollCallback());
            autoBannerView.setPageTransFormer(new PageOffsetTransformer(true, 0.3f));
            BannerAutoBannerAdapter autoBannerAdapter = new BannerAutoBannerAdapter(mContext, "aaa");
            autoBannerAdapter.changeItems(mBanners);
            autoBannerAdapter.setHolder(mBannerHolder);
            // Called when a blurred bitmap becomes available. It refreshes the background pair for
            // the current page, so images that load late still appear.
            mBannerHolder.setOnDataChangeListener(new BannerBlurHolder.OnDataChangeListener() {
                @Override
                public void onDataChange(BannerBlurHolder.BlurHolder holder) {
                    setImageMask(mCurrentPosition, getNextPosition(mCurrentPosition));
                }
            });
            autoBannerView.setAdapter(autoBannerAdapter);
            autoBannerAdapter.setImgListener(new ImageCycleViewListener() {
                @Override
                public void onImageClick(View view, VideoBean info, int postion) {
                    // Only types 201 and 202 open the details screen. Taps on any other type do
                    // nothing.
                    if (info.getType() == 201) {
                        VideoDetailsActivity.actionStart(mContext, info);
                    } else if (info.getType() == 202) {
                        VideoDetailsActivity.actionStart(mContext, info);
                    }
                }
            });
            // With a single banner, paging is disabled and no dots are added, so setDot later
            // iterates an empty list.
            if (mBannerCount <= 1) {
                autoBannerView.setViewPagerNoScroll();
            } else {
                setDots(mBannerCount, dotContainer, mImageViews);
            }
        }

        private int getNextPosition(int position) {
            // Wraps around to the first page: with 3 banners, position 2 gives 0.
            return position == mBannerCount - 1 ? 0 : position + 1;
        }

        void setImageMask(int position, int maskPosition) {
            //设置背景模糊图与遮罩图
            blurView.setImageBitmap(mBannerHolder.get(position).bitmap);
            blurMask.setImageBitmap(mBannerHolder.get(maskPosition).bitmap);
        }


        private void setDots(int size, LinearLayout dotContainer, List<ImageView> imageViews) {
            for (int i = 0; i < size; i++) {
                ImageView dotImage = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DifViewUtils.dp2px(mContext, 5);
                dotImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dotImage.setLayoutParams(params);
                if (i == 0) {
                    // Only the first dot starts selected, matching the initial page 0.
                    dotImage.setBackgroundResource(R.drawable.shape_banner_selector_dots);
                } else {
                    dotImage.setBackgroundResource(R.drawable.shape_banner_unselector_dots);
                }
                imageViews.add(dotImage);
                dotContainer.addView(dotImage);
            }
        }

        private void setDot(int pos, List<ImageView> imageViews) {
            for (int i = 0; i < imageViews.size(); i++) {
                if (i == pos) {
                    imageViews.get(i).setBackgroundResource(R.drawable
                            .shape_banner_selector_dots);
                } else {
                    imageViews.get(i).setBackgroundResource(R.drawable
                            .shape_banner_unselector_dots);
                }
            }
        }


        /**
         * banner滚动监听
         */
        private class BannerScrollCallback implements AutoBannerView.OnBannerChangeListener {


            @Override
            public void onCurrentItemChanged(int position) {
                //对banner标题的赋值，比较简单，直接赋值
                VideoBean bean = mBanners.get(position);
                int type = bean.getType();

                title.setText(mBanners.get(position).getTitle());
                if (type == 201) {
                    time.setText(mContext.getString(R.string.video_banner_tuoshi, bean.getOrder
                            ()));
                } else if (type == 202) {
                    time.setText(mContext.getString(R.string.video_banner_selfmade));
                } else if (type == 300) {
                    time.setText(mContext.getString(R.string.video_banner_adv, bean.getOrder
                            ()));
                } else if (type == 101) {
                    time.setText(mContext.getString(R.string.video_banner_pre));
                } else {
                    // Fallback label for types not listed above.
                    time.setText("敬请观赏");
                }
                blurMask.setAlpha(0.0f);
                setDot(position, mImageViews);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // With one banner there is no neighbour to blend toward, and getNextPosition would
                // return the same page.
                if (mBannerCount == 1) {
                    return;
                }
                // The title fades out toward the middle of a swipe and back in: offset 0 gives
                // alpha 1, 0.25 gives 0.5 and 0.5 gives 0.
                float alphaToSet = Math.abs((float) (0.5 - positionOffset) * 2);
                title.setAlpha(alphaToSet);
                // The next page's blur grows opaque as the drag advances: offset 0.3 shows it at
                // 30%.
                blurMask.setAlpha(positionOffset);
                mCurrentPosition = position;
                // position is the left page in either direction, so past 0.5 the right page
                // is the one mostly shown.
                int targetPosition = getNextPosition(position);
                // The bitmaps are swapped only when the left page changes, not on every pixel of
                // scroll.
                if (position != mLastPosition) {
                    setImageMask(position, getNextPosition(position));
                    mLastPosition = position;
                }

                // The text is swapped only inside the 0.2–0.8 window, where the title is at most
                // 60% opaque. The switch at 0.5 happens while it is fully faded out. Dragging back
                // below 0.5 restores the left page's title.
                if (positionOffset > 0.20 && positionOffset < 0.80) {
                    if (positionOffset > 0.5f) {
                        if (!mIsTitleChanged) {
                            title.setText(mBanners.get(targetPosition).getTitle());
                            mIsTitleChanged = true;
                        }
                    } else {
                        if (mIsTitleChanged) {
                            title.setText(mBanners.get(position).getTitle());
                            mIsTitleChanged = false;
                        }
                    }

                }
            }
        }

    }

    private class VideoPartyHolder extends RecyclerView.ViewHolder {
        private PartyVideoAdapter mLiveAdapter;
        private TextView mPartyList;
        /**
         * Set from the scroll view's listener. Item taps in the strip open details only while the
         * scroll view reports a click rather than a drag.
         */
        private boolean mIsClick = false;

        VideoPartyHolder(View itemView) {
            super(itemView);
            final ReboundScrollView scrollView = (ReboundScrollView) itemView.findViewById(R
                    .id.scroll_video_live);
            mPartyList = (TextView) itemView.findViewById(R.id.tv_live_title);
            // Asks the scroll view's parent not to intercept touch events, so horizontal drags
            // reach the strip.
            scrollView.getParent().requestDisallowInterceptTouchEvent(true);
            TextView moreText = (TextView) itemView.findViewById(R.id.tv_more_text);
            ArcView arcView = (ArcView) itemView.findViewById(R.id.view_arc);
            scrollView.setTv(moreText, arcView);
            // Pulling past the end of the strip, or tapping the section title, opens the full
            // party list screen.
            scrollView.setLoadMoreListener(new ReboundScrollView.LoadMoreListener() {
                @Override
                public void loadmore() {
                    Intent intent = new Intent(mContext, TuoshiPartyActivity.class);
                    mContext.startActivity(intent);
                }
            });
            mPartyList.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(mContext, TuoshiPartyActivity.class);
                    mContext.startActivity(intent);
                }
            });
            RecyclerView recyLive = (RecyclerView) itemView.findViewById(R.id.recy_video_selfmade);
            // Nested scrolling is off, so the inner horizontal list does not pass its scroll to
            // the outer vertical list.
            recyLive.setNestedScrollingEnabled(false);
            recyLive.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager
                    .HORIZONTAL, false));
            recyLive.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            mLiveAdapter = new PartyVideoAdapter(mContext, mAllParty);
            recyLive.setAdapter(mLiveAdapter);
            mLiveAdapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // mIsClick comes from the scroll listener below. Double taps are filtered, and
                    // the transition starts from the item's view_for_share with the cover
                    // drawable.
                    if (mIsClick) {
                        if (!ClickChecker.isDoubleClick()) {
                            ImageView ivShare = (ImageView) view.findViewById(R.id.iv_tuoshi_party_bg);
                            VideoDetailsActivity.actionStartWithShareElement(mContext, mAllParty.get(pos),
                                    view.findViewById(R.id.view_for_share), ivShare.getDrawable());
                        }
                    }

                }
            });
            scrollView.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScroll(View v, boolean isScroll, boolean isClick) {
                    // Besides recording click-versus-drag for item taps, the scroll state is
                    // forwarded to the external listener when one is set.
                    mIsClick = isClick;
                    if (mScrollListener != null) {
                        mScrollListener.onRecyclerScroll(isScroll);
                    }
                }
            });
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the event before the scroll view's own touch
                    // handling, so the strip stops reacting while mScroll is set.
                    return mScroll ? true : false;
                }
            });
        }

    }

    /**
     * Read by the party row's touch listener on every event, so the change takes effect on the
     * next touch without rebinding.
     */
    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }
}
