/*
 * Drives a RecyclerView home feed with a fixed slot layout: a ranking carousel at position 0, a
 * paged major-events block at 1, a two-page hei/noping pager at 6, plain post rows at every other
 * position, and an empty footer at the last one. Post rows map back into mPosts by skipping the
 * three special slots, and setPostsData appends pages while recounting mTotalNum. The bang,
 * big-news and hei/noping sections each wrap their own ViewPager, sized from imgWidth. Most clicks
 * are routed to the single PostItemClickListener, so it should be set before the user can tap.
 * mBanner must hold at least two entries, and mDateTabs must have an entry for each big-news page.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xrichtext.XRichText;

import com.daldenix.utils.LibDateUtil;
import com.daldenix.utils.LibViewUtil;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.ViewListener.PostBannerClickListener;
import com.quanoza.ViewListener.PostItemClickListener;
import com.quanoza.view.BigNewsPagerTitleManager;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.quanoza.view.view_pagers.PageAlphaTransformer;
import com.tornevik.portal.ItemIconClickListener;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.utils.ImageSetter;
import com.tornevik.portal.utils.StreamlineUtils;

import java.util.ArrayList;
import java.util.List;

public class MainHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int mScreenWidth;
    private LayoutInflater mInflater;

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; any type other than
     * the first four is inflated as the empty footer.
     */
    private static final int TYPE_BANG = 0;
    private static final int TYPE_BIG_NEWS = 1;
    private static final int TYPE_HEI_NOPING = 2;
    private static final int TYPE_NORMAL = 3;
    private static final int TYPE_FOTTER = 4;

    private Context mContext;
    private List<PostBean> mBang;
    /**
     * One inner list per big-news page, read by index i together with mDateTabs.get(i) in
     * setBigNewsData.
     */
    private List<List<PostBean>> mBigNews;
    /**
     * Entry 0 feeds the hei page (title, read time, image, blur) and entry 1 feeds the noping page
     * (content, source logo), so at least two entries are required.
     */
    private List<PostBean> mBanner;
    private List<PostBean> mPosts;
    private List<String> mDateTabs;
    /**
     * Adapter position of the footer: the post count plus the three special slots; getItemCount
     * reports one more than this.
     */
    private int mTotalNum;
    private int mBigNewsNum;
    private ImageSetter mImageUtils;
    private PostItemClickListener mItemClickListener;
    private ItemIconClickListener mIconClickListener;
    /**
     * Content width shared by all pager height calculations: screen width minus 40dp.
     */
    private int imgWidth;


    /**
     * The lists are stored as given rather than copied, so setPostsData appends into the caller's
     * posts list and the big-news pages read the caller's lists.
     */
    public MainHomeAdapter(Context context, List<PostBean> bang,
                           List<List<PostBean>> wires,
                           List<PostBean> banner, List<PostBean> posts,
                           List<String> noWireDate, List<String> wireDate) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mImageUtils = ImageSetter.create(mContext);
        mBang = bang;
        mBigNews = wires;
        mBanner = banner;
        mPosts = posts;
        // Captured once; BigNewsViewHolder inflates exactly this many pages and later changes to
        // the list size are not picked up.
        mBigNewsNum = mBigNews.size();
        mDateTabs = wireDate;
        mTotalNum = mPosts.size() + 3; //榜单、重大事件、黑镜各占一项
        // For example, a 1080px-wide screen at density 3 gives 1080 - 120 = 960px.
        imgWidth = mScreenWidth - LibViewUtil.dp2px(mContext, 40);
    }

    /**
     * 加载更多
     *
     * @param posts
     */
    public void setPostsData(List<PostBean> posts) {
        // Appends the next page to the existing rows rather than replacing them.
        mPosts.addAll(posts);
        notifyDataSetChanged();
        // Moves the footer index to the new end, so with 10 posts before and 5 added the footer
        // goes from position 13 to 18.
        mTotalNum = mPosts.size() + 3; //榜单、重大事件、黑镜各占一项
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_BANG) {
            // Inflating against parent without attaching gives the row the RecyclerView's layout
            // params while leaving the attach to the RecyclerView.
            View view = mInflater.inflate(R.layout.item_bang, parent, false);
            holder = new BangViewHolder(view);
        } else if (viewType == TYPE_BIG_NEWS) {
            View view = mInflater.inflate(R.layout.item_bignews, parent, false);
            holder = new BigNewsViewHolder(view);
        } else if (viewType == TYPE_HEI_NOPING) {
            View view = mInflater.inflate(R.layout.item_heijing_noping, parent, false);
            holder = new NoBlackViewHolder(view);
        } else if (viewType == TYPE_NORMAL) {
            View view = mInflater.inflate(R.layout.item_home_normal_item_round, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            // Reached only for TYPE_FOTTER, the slot at mTotalNum.
            View view = mInflater.inflate(R.layout.layout_empty, parent, false);
            holder = new EmptyFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.i(134);
        // Dispatches on the holder class; BigNewsViewHolder has no branch because its pages are
        // filled in its constructor, and the footer needs no data.
        if (holder instanceof BangViewHolder) {
            // With no ranking data the pager is left as it is, without a new adapter.
            if (mBang == null || mBang.size() == 0) {
                return;
            }
            Logger.i(135);
            final BangViewHolder bangViewHolder = (BangViewHolder) holder;
            // A fresh banner adapter is created on every bind, replacing whatever the pager showed
            // before.
            PostsBannerAdapter adapter = new PostsBannerAdapter(mContext, mBang, bangViewHolder.mViewPagerBang);
            adapter.setOnPositionChangeListener(new PostsBannerAdapter.OnPositionChangeListener() {
                @Override
                public void onPositionChanged(int curreent, View container, View currentView) {
                    // Dims every attached page to one third opacity, then restores the selected
                    // one, so only the current card is fully visible.
                    for (int j = 0; j < bangViewHolder.mViewPagerBang.getChildCount(); j++) {
                        View view = bangViewHolder.mViewPagerBang.getChildAt(j);
                        view.setAlpha(0.33333334f);
                    }
                    currentView.setAlpha(1.0f);
                }
            });
            bangViewHolder.mViewPagerBang.setAdapter(adapter);
            bangViewHolder.mViewPagerBang.setPageTransformer(true,
                    new PageAlphaTransformer());
            // Removing the previous listener before adding a new one keeps repeated binds of the
            // same holder from stacking listeners on the pager.
            bangViewHolder.mViewPagerBang.removeOnPageChangeListener(bangViewHolder.mPageChangeListener);
            bangViewHolder.mPageChangeListener =
                    new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
            bangViewHolder.mViewPagerBang.addOnPageChangeListener(bangViewHolder.mPageChangeListener);
            adapter.setOnItemClickListener(new PostBannerClickListener() {
                @Override
                public void onBangItemClick(View view, PostBean bean) {
                    // Forwards ranking clicks without a null check, so mItemClickListener must
                    // already be set.
                    mItemClickListener.onBangItemClick(view, bean);
                }
            });
        } else if (holder instanceof NoBlackViewHolder) {
            final NoBlackViewHolder heiViewHolder = (NoBlackViewHolder) holder;
            // Banner entry 0 drives the hei page; entry 1 drives the noping text.
            heiViewHolder.mHeiTitle.setText(mBanner.get(0).getTitle());
            heiViewHolder.mReadTime.setText(StreamlineUtils.formatReadTime(Long.valueOf(mBanner.get(0).getTotalReadTime())));
            heiViewHolder.mNOTitle.text(mBanner.get(1).getContent());
            mImageUtils.setPostArticleImage(mBanner.get(0).getImage(),
                    heiViewHolder.mBlackMirrorBg);
            Logger.i(1, "black !");
            long time1 = System.currentTimeMillis();
            // The builder pairs the sharp background view with the blur view, using radius 21 and
            // a dark overlay colour.
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(mContext);
            // 配置模糊效果
            builder.target(heiViewHolder.mBlackMirrorBg, heiViewHolder.mBlackMirrorBlur)
                    .radius(21).colorOverlay(R.color.blur_overlay_dark);
            // Loads the same image as the background into the blur view through the configured
            // builder.
            ImageSetter.setBlurCommon(mContext, mBanner.get(0).getImage(), heiViewHolder.mBlackMirrorBlur, builder);
            // Logs how many milliseconds the blur setup took on the bind thread.
            Logger.i(1, "black blur:" + (System.currentTimeMillis() - time1));
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Position 2 is the first plain post row, and only it shows the article label.
            if(position == 2) {
                itemHolder.mArticle.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mArticle.setVisibility(View.GONE);
            }

            int index;
            // Positions 2–5 come before the hei slot and skip two slots; later rows also skip
            // position 6. For example, position 5 maps to post 3 and position 7 to post 4.
            if (position < 6) {
                index = position - 2;
            } else {
                index = position - 3;
            }


            final PostBean bean = mPosts.get(index);
           // Picks the image loading mode from the adapter position, not from the post index.
           setGif(position, bean, itemHolder.mArticleImg);

            mImageUtils.setHead(mContext, bean.getUser().getPhoto(), itemHolder.mAuthorIcon);
            itemHolder.mAuthorName.setText(bean.getUser().getNickname());
            // The post time is treated as seconds and scaled to milliseconds before formatting.
            itemHolder.mTime.setText(LibDateUtil.format(Long.valueOf(bean.getTime()) * 1000));
            itemHolder.mContent.setText(bean.getTitle());
            itemHolder.mitemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        // Reads the holder's current adapter position at click time, so the
                        // position stays correct if rows shift after binding.
                        mItemClickListener.onItemClick(v, itemHolder.getAdapterPosition(), bean);
                    }
                }
            });
            itemHolder.mRelaIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The icon listener is optional, so clicks are dropped until
                    // setOnIconClickListener has been called.
                    if (!ClickChecker.isDoubleClick() && mIconClickListener != null) {
                        mIconClickListener.onIconClick(v, bean);
                    }
                }
            });

        }
    }

    /**
     * Set when the first post row (position 2) loads a gif; read when binding position 3.
     */
    private boolean isGIF = false;


    /**
     *  gif图片加载
     * @param position
     * @param bean
     * @param articleImg
     */
    private void setGif(int position, PostBean bean, ImageView articleImg) {
        // 首项为gif时按动图加载，紧随其后的一项改用静态图
        if(position == 2) {
           // The suffix test is case-sensitive, so only image URLs ending in lowercase "gif" take
           // the animated path.
           if(bean.getImage().endsWith("gif")) {
               mImageUtils.setImage(bean.getImage(), articleImg);
               isGIF = true;
           } else {
               mImageUtils.setBitmapImage(bean.getImage(), articleImg);
           }
        } else if(position == 3) {
            // When the row above is a gif, this row loads a static bitmap; otherwise it uses the
            // regular loader.
            if(isGIF) {
                mImageUtils.setBitmapImage(bean.getImage(), articleImg);
            } else {
                mImageUtils.setImage(bean.getImage(), articleImg);
            }

        }else {
            // Plain rows at positions 4, 5, 7 and 8 load static bitmaps, and rows after position 8
            // use the regular loader.
            if(position > 8) {
                mImageUtils.setImage(bean.getImage(), articleImg);
            } else {
                mImageUtils.setBitmapImage(bean.getImage(), articleImg);
            }
        }
    }


    public void setOnItemClickListener(PostItemClickListener listener) {
        // Used by post, ranking, big-news and hei/noping clicks alike.
        mItemClickListener = listener;
    }

    public void setOnIconClickListener(ItemIconClickListener listener) {
        mIconClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // For example, with mTotalNum 13 the types are: 0 bang, 1 big news, 6 hei/noping, 13
        // footer, and 2–5 and 7–12 normal.
        if (position == 0) {
            viewType = TYPE_BANG;
        } else if (position == 1) {
            viewType = TYPE_BIG_NEWS;
        } else if (position == 6) {
            viewType = TYPE_HEI_NOPING;
        } else if (position == mTotalNum) {
            viewType = TYPE_FOTTER;
        } else {
            viewType = TYPE_NORMAL;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mTotalNum + 1;
    }

    /**
     * Holds the ranking carousel; the pager is only sized here and gets its adapter in
     * onBindViewHolder.
     */
    private class BangViewHolder extends RecyclerView.ViewHolder {
        private ViewPager mViewPagerBang;
        private View mItemView;
        private int mBangPosition = 0;
        private ViewPager.OnPageChangeListener mPageChangeListener;

        BangViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mViewPagerBang = (ViewPager) itemView.findViewById(R.id.id_viewpager_bang);
            ViewGroup.LayoutParams lp = mViewPagerBang.getLayoutParams();
            // Uses a 4:3 card plus 20dp; with imgWidth 960px at density 3 that is 720 + 60 =
            // 780px.
            int pagerHeight = imgWidth * 3 / 4;
            pagerHeight += LibViewUtil.dp2px(mItemView.getContext(), 20);
            Logger.i(1, "height:" + pagerHeight);
            lp.height = pagerHeight;
            mViewPagerBang.setLayoutParams(lp);
            // A negative margin of 10dp makes neighbouring pages overlap slightly.
            mViewPagerBang.setPageMargin(LibViewUtil.dp2px(itemView.getContext(), -10));
            // Keeps up to three pages on each side of the current one alive, so the alpha pass in
            // onPositionChanged reaches them.
            mViewPagerBang.setOffscreenPageLimit(3);
            mViewPagerBang.setCurrentItem(0);
        }
    }

    /**
     * 重大事件
     */
    private class BigNewsViewHolder extends RecyclerView.ViewHolder {
        private ViewPager mViewPagerBigNews;
        private RelativeLayout mViewPagerTitle;
        private View mView;
        private List<View> mViewsBigNews;
        private View mMoreView;

        /**
         * The pages are built once here from mBigNews and mDateTabs, so this section shows the
         * data that existed when the holder was created.
         */
        BigNewsViewHolder(View itemView) {
            super(itemView);
            mViewPagerBigNews = (ViewPager) itemView.findViewById(R.id.id_viewpager_bignews);
            mViewPagerTitle = (RelativeLayout) itemView.findViewById(R.id.viewpager_title);
            BigNewsPagerTitleManager btm =
                    new BigNewsPagerTitleManager(mContext, mViewPagerTitle, mInflater);
            // The title row is filled from the date tabs, and the manager is registered for page
            // changes so it is notified when the pages move.
            btm.init(mDateTabs);
            mViewPagerBigNews.addOnPageChangeListener(btm);
            mViewsBigNews = new ArrayList<>();
            for (int i = 0; i < mBigNewsNum; i++) {
                // Each page is inflated with no parent; the ViewPagerAdapter is responsible for
                // adding it to the pager.
                mView = mInflater.inflate(R.layout.item_big_news_item, null);
                setBigNewsData(mView, i, mBigNews);
                mViewsBigNews.add(mView);
            }
            // Integer arithmetic: 960 * 31 / 67 = 444, then plus 20dp (60px at density 3) gives
            // 504px.
            int pagerHeight = imgWidth * 31 / 67;
            pagerHeight += LibViewUtil.dp2px(mContext, 20);
            Logger.i(1, "wire pagerHeight:" + pagerHeight);
            ViewGroup.LayoutParams lpVp = mViewPagerBigNews.getLayoutParams();
            lpVp.height = pagerHeight;
            mViewPagerBigNews.setLayoutParams(lpVp);

            mViewPagerBigNews.setPageMargin(LibViewUtil.dp2px(itemView.getContext(), -10));
            mViewPagerBigNews.setOffscreenPageLimit(3);
            mViewPagerBigNews.setCurrentItem(0);
            mViewPagerBigNews.setPageTransformer(true, new PageAlphaTransformer());
            // Receives the pre-built page views and the date tabs together.
            ViewPagerAdapter vp = new ViewPagerAdapter(mViewsBigNews, mDateTabs);
            mViewPagerBigNews.setAdapter(vp);
        }

        /**
         * Fills one page from beans.get(i) and wires its "more" link and its two headline rows.
         */
        private void setBigNewsData(View view, final int i, List<List<PostBean>> beans) {
            TextView firstTime = (TextView) view.findViewById(R.id.tv_bignews_firs_time);
            TextView firstTitle = (TextView) view.findViewById(R.id.tv_bignews_first_title);
            TextView firstTitleForShare = (TextView) view.findViewById(R.id.title_for_share1);
            TextView secondTime = (TextView) view.findViewById(R.id.tv_bignews_second_time);
            TextView secondTitle = (TextView) view.findViewById(R.id.tv_bignews_second_title);
            TextView secondTitleForShare = (TextView) view.findViewById(R.id.title_for_share2);
            final RelativeLayout firstItem =
                    (RelativeLayout) view.findViewById(R.id.linear_first_news);
            final RelativeLayout fSecondItem =
                    (RelativeLayout) view.findViewById(R.id.linear_second_new);
            final List<PostBean> postBeans = beans.get(i);
            // A null entry leaves the inflated text as it is, but the "more" link is still set up.
            if (postBeans != null) {

                // Both headline slots are filled from the first two posts; with one post only the
                // first slot is filled and the second keeps its inflated text.
                if (postBeans.size() >= 2 ) {
                    // Post times are parsed as long before AM/PM formatting, so a non-numeric time
                    // string throws NumberFormatException.
                    firstTime.setText(StreamlineUtils.formatAMPM(Long.parseLong(postBeans.get(0).getTime())));
                    firstTitle.setText(postBeans.get(0).getTitle());
                    firstTitleForShare.setText(postBeans.get(0).getTitle());
                    secondTime.setText(StreamlineUtils.formatAMPM(Long.parseLong(postBeans.get(1).getTime())));
                    secondTitle.setText(postBeans.get(1).getTitle());
                    secondTitleForShare.setText(postBeans.get(1).getTitle());
                } else {
                    firstTime.setText(StreamlineUtils.formatAMPM(Long.parseLong(postBeans.get(0).getTime())));
                    firstTitle.setText(postBeans.get(0).getTitle());
                    firstTitleForShare.setText(postBeans.get(0).getTitle());
                }
            }
            mMoreView = view.findViewById(R.id.view_more);
            // The page's date is stored on the view so the shared click listener can read it back
            // on click.
            mMoreView.setTag(mDateTabs.get(i));
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!ClickChecker.isDoubleClick() && mItemClickListener != null) {
                        String date = (String) view.getTag();
                        mItemClickListener.onBigNewsMoreClick(date);
                    }
                }
            });
            firstItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!ClickChecker.isDoubleClick() && mItemClickListener != null
                            && postBeans != null) {
                        // Always opens the first post of the page; the loop below only logs every
                        // title of that page.
                        mItemClickListener.onBigNewsItemClick(firstItem, postBeans.get(0));
                        for (PostBean postBean : postBeans) {
                            Logger.i(1, "title:" + postBean.getTitle());
                        }
                    }
                }
            });
            fSecondItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // 只有一条事件时第二项没有数据
                    if (!ClickChecker.isDoubleClick() && mItemClickListener != null
                            && postBeans != null && postBeans.size() > 1) {
                        mItemClickListener.onBigNewsItemClick(fSecondItem, postBeans.get(1));
                    }
                }
            });
        }

    }


    /**
     * 黑镜
     */
    private class NoBlackViewHolder extends RecyclerView.ViewHolder {
        /**
         * Builds both pager pages in its constructor; onBindViewHolder only refreshes the title,
         * read time, content and images.
         */
        ViewPager mViewPagerNOHei;
        private List<View> mViewsHeiNo;
        TextView mHeiTitle;
        TextView mReadTime;
        ImageView mBlackMirrorBg;
        ImageView mBlackMirrorBlur;
        View mNOPing;
        ImageView mNOPingBg;
        TextView mViewDotBlack;
        TextView mViewDotNoPing;
        XRichText mNOTitle;

        NoBlackViewHolder(View itemView) {
            super(itemView);
            mViewPagerNOHei = (ViewPager) itemView.findViewById(R.id.id_viewpager_nohei);
            mViewDotBlack = (TextView) itemView.findViewById(R.id.tv_bottom_hei);
            mViewDotNoPing = (TextView) itemView.findViewById(R.id.tv_bottom_no);
            mViewsHeiNo = new ArrayList<>();
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup.LayoutParams lp = mViewPagerNOHei.getLayoutParams();
            // Same 4:3 + 20dp height as the ranking carousel.
            int pagerHeight = imgWidth * 3 / 4;
            pagerHeight += LibViewUtil.dp2px(itemView.getContext(), 20);
            Logger.i(1, "hei/no height:" + pagerHeight);
            lp.height = pagerHeight;
            mViewPagerNOHei.setLayoutParams(lp);
            // Inflated against the pager for layout params but not attached; ViewPagerAdapter adds
            // it.
            final View blackMirror = inflater.inflate(R.layout.item_heijing, mViewPagerNOHei, false);
            Logger.i(1, "重设宽度");
            mHeiTitle = (TextView) blackMirror.findViewById(R.id.tv_hei_title);
            mReadTime = (TextView) blackMirror.findViewById(R.id.tv_hei_watch_time);
            mBlackMirrorBg = (ImageView) blackMirror.findViewById(R.id.iv_heijing_bg);
            mBlackMirrorBlur = (ImageView) blackMirror.findViewById(R.id.iv_heijing_blur);
            RelativeLayout blackMirrorNext =
                    (RelativeLayout) blackMirror.findViewById(R.id.rela_heijing_next);
            blackMirrorNext.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        // The false flag marks the hei list; the noping list uses true with banner
                        // entry 1.
                        mItemClickListener.onHeiNoListDetailClick(false, mBanner.get(0));
                    }
                }
            });
            mBlackMirrorBg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        // Passes the share view and the currently shown background drawable, so
                        // the detail view can reuse the loaded image.
                        mItemClickListener.onHeiNoDetailClick(blackMirror.findViewById(R.id.view_for_share),
                                mBlackMirrorBg.getDrawable(), false, mBanner.get(0));
                    }
                }
            });


            View noping = inflater.inflate(R.layout.item_noping, mViewPagerNOHei, false);
            mNOTitle = (XRichText) noping.findViewById(R.id.tv_no_content);
            mNOPingBg = (ImageView) noping.findViewById(R.id.iv_noping_platform);
            mNOPing = noping.findViewById(R.id.noping_bg);
            // Source codes 1, 2 and 3 pick a platform logo and any other value uses the default;
            // this runs once, when the holder is created.
            if (mBanner.get(1).getSourceParent() == 1) {
                mNOPingBg.setImageResource(R.drawable.noping_twitter_logo);
            } else if (mBanner.get(1).getSourceParent() == 2) {
                mNOPingBg.setImageResource(R.drawable.noping_weibo_logo);
            } else if (mBanner.get(1).getSourceParent() == 3) {
                mNOPingBg.setImageResource(R.drawable.noping_douban_logo);
            } else {
                mNOPingBg.setImageResource(R.drawable.noping_tornevik_logo);
            }
            RelativeLayout nopingNext = (RelativeLayout) noping.findViewById(R.id.rela_noping_next);
            nopingNext.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        mItemClickListener.onHeiNoListDetailClick(true, mBanner.get(1));
                    }
                }
            });
            mNOPing.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        // The noping background and its text open the same detail with no
                        // drawable.
                        mItemClickListener.onHeiNoDetailClick(v, null, true, mBanner.get(1));
                    }
                }
            });
            mNOTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        mItemClickListener.onHeiNoDetailClick(v, null, true, mBanner.get(1));
                    }
                }
            });

            // Page order sets the indices used by onPageSelected: 0 is hei, 1 is noping.
            mViewsHeiNo.add(blackMirror);
            mViewsHeiNo.add(noping);

            mViewPagerNOHei.setPageMargin(LibViewUtil.dp2px(itemView.getContext(), -10));
            // A limit of 2 keeps both pages alive at all times.
            mViewPagerNOHei.setOffscreenPageLimit(2);
            mViewPagerNOHei.setCurrentItem(0);
            mViewPagerNOHei.setPageTransformer(true, new PageAlphaTransformer());
            mViewPagerNOHei.setAdapter(new ViewPagerAdapter(mViewsHeiNo));
            mViewPagerNOHei.addOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Exactly one dot is enabled, the one matching the selected page.
                            mViewDotBlack.setEnabled(position == 0);
                            mViewDotNoPing.setEnabled(position == 1);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

        }
    }


    /**
     * 普通的item
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mAuthorName;
        private ImageView mAuthorIcon;
        private TextView mTime;
        private TextView mContent;
        private ImageView mArticleImg;
        private TextView mArticle;
        private View mRelaIcon;
        private View mitemView;

        /**
         * Looks up the row views once so onBindViewHolder can fill them directly on each bind.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            mitemView = itemView;
            mAuthorName = (TextView) itemView.findViewById(R.id.tv_author_name);
            mAuthorIcon = (ImageView) itemView.findViewById(R.id.iv_author_pic);
            mTime = (TextView) itemView.findViewById(R.id.tv_issuing_time);
            mContent = (TextView) itemView.findViewById(R.id.tv_home_item_content);
            mArticleImg = (ImageView) itemView.findViewById(R.id.iv_home_item_round);
            mArticle = (TextView) itemView.findViewById(R.id.tv_wenzhang);
            mRelaIcon = itemView.findViewById(R.id.rela_to_per);
        }
    }
}
