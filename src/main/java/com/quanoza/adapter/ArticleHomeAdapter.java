/*
 * Feeds a RecyclerView home list built around a list of posts. Row 0 is a banner pager of mBang
 * posts and row 1 is a pull-to-open pager of daily big-news pairs. Row 6 is a pager with the first
 * activity and one banner post, the last row is an empty footer, and every other row shows one
 * post. getItemViewType and onBindViewHolder share one position scheme that puts posts on rows 2–5
 * and from 7 onward. The three pager rows build their pages once, in their ViewHolder
 * constructors, from the adapter's fields, and only post rows and row 6 are refreshed on bind.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xrichtext.XRichText;

import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.ViewListener.PostBannerClickListener;
import com.quanoza.ViewListener.PostItemClickListener;
import com.quanoza.view.BigNewsPagerTitleManager;
import com.quanoza.view.BounceBackViewPager;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.quanoza.view.view_pagers.PageAlphaTransformer;
import com.tornevik.portal.data.ActivityBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.news.ItemIconClickListener;
import com.tornevik.portal.news.wires.WiresActivity;
import com.tornevik.portal.utils.DifDateUtils2;

import java.util.ArrayList;
import java.util.List;

public class ArticleHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes. getItemViewType returns these same numbers as literals, so a change here
     * has to be made there too.
     */
    private static final int TYPE_BANG = 0;
    private static final int TYPE_BIG_NEWS = 1;
    private static final int TYPE_HEI_NOPING = 2;
    private static final int TYPE_NORMAL = 3;
    private static final int TYPE_FOTTER = 4;

    /**
     * One inner list per big-news page; setBigNewsData reads at most its first two posts.
     */
    private List<List<PostBean>> mBigNews;
    /**
     * Only the entry at index is shown, on the row-6 card and its clicks.
     */
    private List<PostBean> mBanner;
    /**
     * Kept by reference, so setPostsData appends to the caller's list.
     */
    private List<PostBean> mPosts;
    /**
     * Set once row 2 binds a GIF and never cleared in this class; after that, row 3 shows its GIF
     * as a still image.
     */
    private boolean mHasGIFShow = false;
    private List<PostBean> mBang;
    private List<String> mDateTabs;
    private LayoutInflater mInflater;
    private Context mContext;
    private ItemIconClickListener mIconClickListener;
    /**
     * Position of the footer row, posts + 3; getItemCount adds one more. With 10 posts: mTotalNum
     * is 13 and there are 14 rows, 0–1 headers, 2–5 posts 0–3, 6 the activity/banner row, 7–12
     * posts 4–9, 13 the footer.
     */
    private int mTotalNum;
    /**
     * Screen width less 40dp; the pager heights are derived from it.
     */
    private int mImgWidth;
    /**
     * One blur builder shared by all binds; onBindViewHolder retargets it before each blurred
     * load.
     */
    private BlurBottomTransformation.Builder mBuilder;
    /**
     * Banner entry used by the row-6 card. The ItemViewHolder branch of onBindViewHolder declares
     * a local of the same name that hides this field.
     */
    private int index = 0;
    private List<ActivityBean> mActivityBeens;
    /**
     * Read by the big-news holder's constructor, so it has to be set before that row is created.
     */
    private RecyclerView mRecyclerView;

    /**
     * wires fills the big-news pages and wireDate their tabs. noWireDate and startDay are only
     * passed on to WiresActivity. banner must hold at least one entry, since row 6 calls
     * mBanner.get(index).
     */
    public ArticleHomeAdapter(Context context, List<PostBean> bang,List<List<PostBean>> wires, List<PostBean>banner,List<PostBean>posts,List<String>noWireDate, List<String> wireDate,String startDay, List<ActivityBean> activityBeens) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mBang = bang;
        mBigNews = wires;
        mBanner = banner;
        mNoWireDate = noWireDate;
        mPosts = posts;
        mStartDay = startDay;
        mDateTabs = wireDate;
        mActivityBeens = activityBeens;
        // Three extra slots (two header rows plus row 6) put the footer just after the last post.
        mTotalNum = mPosts.size()+3;
        mImgWidth = DifWindowUtils.getScreenWidth(mContext) - DifViewUtils.dp2px(mContext,40);
        // Radius 21 plus a dark color overlay is applied to the activity image behind its card.
        mBuilder = new BlurBottomTransformation.Builder(mContext);//图片高斯模糊
        mBuilder.radius(21).colorOverlay(ContextCompat.getColor(mContext, R.color.blur_overlay_dark));
        // With two or more banners the second one (index 1) is shown; otherwise the first.
        if (mBanner.size() > 1) index = 1;
    }

    /**
     * Must run before the list first lays out row 1, because BigNewsViewHolder passes this value
     * to its pager at construction.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Appends rather than replaces. notifyDataSetChanged rebinds every row, and mTotalNum is
     * recomputed in the same call so the footer moves behind the new last post.
     */
    public void setPostsData(List<PostBean> posts) {
        mPosts.addAll(posts);
        notifyDataSetChanged();
        mTotalNum = mPosts.size()+3;// must the end line has data
    }

    /**
     * Receives clicks from post rows, banner pages, big-news items and the row-6 pages. The
     * big-news handlers test it for null; the others call it directly, so set it before rows can
     * be tapped.
     */
    private PostItemClickListener mItemClickListener;


    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout against parent without attaching. Type 4 and any
        // other code fall through to the empty footer.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_BANG:
                view = mInflater.inflate(R.layout.item_bang, parent, false);
                holder = new BangViewHolder(view);
                break;
            case TYPE_BIG_NEWS:
                view = mInflater.inflate(R.layout.item_bignews, parent, false);
                holder = new BigNewsViewHolder(view);
                break;
            case TYPE_HEI_NOPING:
                view = mInflater.inflate(R.layout.item_heijing_noping, parent, false);
                holder = new NoBlackViewHolder(view);
                break;
            case TYPE_NORMAL:
                view = mInflater.inflate(R.layout.item_home_normal_item_round2, parent, false);
                holder = new ItemViewHolder(view);
                break;
            default:
                view = mInflater.inflate(R.layout.layout_empty, parent, false);
                holder = new EmptyFooterViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banner and big-news rows have no branch here because their constructors already filled
        // them; the footer has nothing to bind.
        if (holder instanceof NoBlackViewHolder) {
            NoBlackViewHolder heiViewHolder = (NoBlackViewHolder) holder;
            // Same condition the NoBlackViewHolder constructor uses to create the activity page,
            // so the blur and background views exist whenever this branch runs.
            if (mActivityBeens != null && mActivityBeens.size() > 0) {
                ActivityBean blackPost = mActivityBeens.get(0);
                // The builder must be aimed at this holder's views before setBlurCommon uses it,
                // since the same builder serves every bind.
                mBuilder.target(heiViewHolder.mBlackMirrorBg, heiViewHolder.mBlackMirrorBlur);
                ImageSetter.setBlurCommon(mContext, blackPost.mUrls.get(0), heiViewHolder.mBlackMirrorBlur, mBuilder);
                heiViewHolder.mActivityTitle.setText(blackPost.mTitle);
                ImageSetter.setPostArticleImage(mContext, blackPost.mUrls.get(0), heiViewHolder.mBlackMirrorBg);
            }
            // Rewrites each opening "<a " tag as "<span " before XRichText renders the banner
            // content.
            heiViewHolder.mNOTitle.text(mBanner.get(index).getContent().replace("<a ","<span "));
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Only the first post row (row 2) shows the article label. Both branches are needed
            // because holders are recycled between rows.
            if (position == 2){
                itemHolder.mArticle.setVisibility(View.VISIBLE);
            }else {
                itemHolder.mArticle.setVisibility(View.GONE);
            }
            // Rows 2–5 map to posts 0–3; from row 7 one is subtracted extra to skip row 6.
            // Example: row 5 → post 3, row 7 → post 4, row 12 → post 9.
            int index;
            if (position < 6) {
                index = position - 2;
            } else {
                index = position - 3;
            }
            PostBean bean = mPosts.get(index);
            setImage(position, bean, itemHolder.mArticleImg);
            ImageSetter.setHead(mContext, bean.getUser().getPhoto(), itemHolder.mAuthorIcon);
            itemHolder.mAuthorName.setText(bean.getUser().getNickname());
            itemHolder.mCommentNum.setText(bean.getCommentCount() + "");
            // getTime is parsed as seconds and scaled to milliseconds for the formatter.
            itemHolder.mTime.setText(DifDateUtils2.format(Long.valueOf(bean.getTime())*1000));
            itemHolder.mContent.setText(bean.getTitle());
            // Listeners are replaced on every bind. The position is read at click time through
            // getAdapterPosition, while bean is the one captured at this bind.
            itemHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        mItemClickListener.onItemClick(v, itemHolder.getAdapterPosition(), bean);
                    }
                }
            });

            itemHolder.mRelaIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Unlike the row click, this one is dropped silently when no icon listener is
                    // set.
                    if (!ClickChecker.isDoubleClick() && mIconClickListener!= null) {
                        mIconClickListener.onIconClick(view, bean);
                    }
                }
            });
        }
    }

    /**
     * Chooses between an animated and a still load for GIFs by row, so that only a few GIFs near
     * the top play. Row 2 always animates. Row 3 animates only if row 2 did not. Rows 4, 5, 7 and
     * 8 are still, and rows above 8 animate again.
     */
    private void setImage(int position, PostBean bean, ImageView articleImg) {
        // The check is case-insensitive and matches ".GIF" anywhere in the URL, not only at its
        // end.
        if (bean.getImage().toUpperCase().contains(".GIF")) {//发现gif
            if (position == 2){
                ImageSetter.setImage(mContext, bean.getImage(), articleImg);
                mHasGIFShow = true;
            }else if (position ==3) {
                // Depends on bind order: the flag is true only if row 2 was bound with a GIF at
                // some earlier time.
                if (mHasGIFShow) {
                    ImageSetter.setStopGif(mContext, bean.getImage(), articleImg);
                } else {
                    ImageSetter.setImage(mContext, bean.getImage(), articleImg);
                }
            }else if (position > 8){
                ImageSetter.setImage(mContext, bean.getImage(), articleImg);
            }else {
                ImageSetter.setStopGif(mContext, bean.getImage(), articleImg);
            }
        } else {
            // Non-GIF URLs get "allowFormat" appended directly, with no separator added.
            ImageSetter.setImage(mContext, bean.getImage()+"allowFormat", articleImg);
        }
    }

    /** 返回item的类型*/
    @Override
    public int getItemViewType(int position) {
        // Fixed rows are tested first, so row 6 stays type 2 even when it equals mTotalNum;
        // anything not matched is a post row.
        if (position == 0){
           return 0;
        }else if (position== 1) return 1;
        else if (position == 6) return 2;
        else if (position == mTotalNum) return 4;
        return 3 ;
    }

    /** 返回item的总数。*/
    @Override
    public int getItemCount() {
        // One more than mTotalNum so that the footer position is included.
        return mTotalNum+1;
    }


    /**
     * Builds the banner pager of mBang once. Later changes to mBang are not shown unless the
     * holder is recreated.
     */
    private class BangViewHolder extends RecyclerView.ViewHolder {

        private ViewPager mViewPagerBang;
        private View mItemView;

        BangViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mViewPagerBang = (ViewPager)itemView.findViewById(R.id.id_viewpager_bang);
            ViewGroup.LayoutParams lp = mViewPagerBang.getLayoutParams();
            // Height is three quarters of mImgWidth plus 20dp. Example: a 1080px screen at density
            // 3 gives mImgWidth 960, 720 + 60 = 780px.
            int pagerHeight = mImgWidth * 3/4;
            pagerHeight += DifViewUtils.dp2px(mItemView.getContext(), 20);
            lp.height = pagerHeight;
            mViewPagerBang.setLayoutParams(lp);
            // A negative 10dp margin makes neighbouring pages overlap.
            mViewPagerBang.setPageMargin(DifViewUtils.dp2px(itemView.getContext(), -10));
            mViewPagerBang.setOffscreenPageLimit(3);
            mViewPagerBang.setCurrentItem(0);
            final PostsBannerAdapter adapter1 = new PostsBannerAdapter(mContext, mBang,mViewPagerBang);
            adapter1.setOnPositionChangeListener(new PostsBannerAdapter.OnPositionChangeListener() {
                @Override
                public void onPositionChanged(int newPosition, View container, View currentView) {
                    // Every child is dimmed to one third, then only the current page is restored
                    // to full opacity. The null check skips the restore when no current view is
                    // known.
                    float alpha = 0.33333334f;
                    for (int i = 0; i < mViewPagerBang.getChildCount(); i++) {
                        View view = mViewPagerBang.getChildAt(i);
                        view.setAlpha(alpha);
                    }
                    if (currentView !=null){
                        currentView.setAlpha(1f);
                    }
                }
            });
            mViewPagerBang.setAdapter(adapter1);
            mViewPagerBang.setPageTransformer(true, new PageAlphaTransformer());
            mViewPagerBang.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {}

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
            // Forwards banner taps as onBangItemClick. mItemClickListener is read at tap time, so
            // it can be set after this holder exists.
            adapter1.setOnItemClickListener(new PostBannerClickListener() {
                @Override
                public void onBangItemClick(View view, PostBean bean) {
                    mItemClickListener.onBangItemClick(view, bean);
                }
            });
        }
    }

    /**
     * Big-news pager whose pull past the last page reveals a "more" tip and, once the pull is long
     * enough, opens WiresActivity on release.
     */
    private class BigNewsViewHolder extends RecyclerView.ViewHolder {
        private BounceBackViewPager mViewPagerBigNews;
        private RelativeLayout mViewPagerTitle;
        private List<View> mViewsBigNews;
        private View mView;
        private View mPullProgress;
        private View mWireContent;
        private TextView mTip;
        /**
         * Threshold, in pixels, for half the pull distance; past it the tip switches to the
         * release text.
         */
        private int MAX_MOVE = 200;

        BigNewsViewHolder(View itemView) {
            super(itemView);
            mViewPagerBigNews = (BounceBackViewPager) itemView.findViewById(R.id.id_viewpager_bignews);
            // Gives the pager the RecyclerView set through setRecyclerView; that value is still
            // null if the row is created first.
            mViewPagerBigNews.setParent(mRecyclerView);
            mPullProgress = itemView.findViewById(R.id.pull_progress);
            mWireContent = itemView.findViewById(R.id.wire_content);
            mTip = (TextView)mPullProgress.findViewById(R.id.tv_more_text);
            mViewPagerBigNews.setOnOutPullListener(new BounceBackViewPager.OnOutPullListener() {
                @Override
                public void onOutPull(float distance) {
                    // Only positive distances move the views. Example: distance 500 gives the
                    // progress view width 250 and start margin −125, and the content start margin
                    // −250. Since 250 > MAX_MOVE the tip reads the release text.
                    if (distance > 0) {
                        // These casts need mPullProgress and mWireContent inside a LinearLayout
                        // and mTip inside a RelativeLayout in item_bignews.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPullProgress.getLayoutParams();
                        // 只允许向右拉的距离的一半
                        lp.width = (int)(distance) / 2;
                        lp.setMarginStart(-(int)(distance) / 4);
                        mPullProgress.setLayoutParams(lp);
                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)mTip.getLayoutParams();
                        int limit = mContext.getResources().getDimensionPixelOffset(R.dimen.wire_range_limit);
                        if (Math.abs(distance/2) > limit ) {
                            // Uses the progress view's width from its last layout, not the width
                            // just set above, to roughly center the tip.
                            int left = (mPullProgress.getWidth()/2 - mTip.getWidth())/2;
                            lp2.setMarginStart(left);
                        } else {
                            lp2.setMarginStart(0);
                        }
                        mTip.setLayoutParams(lp2);

                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)mWireContent.getLayoutParams();
                        //往左拉的距离的一半
                        lp1.setMarginStart(-(int)distance / 2);
                        mWireContent.setLayoutParams(lp1);
                        if (Math.abs(distance/2) > MAX_MOVE) {
                            mTip.setText("释放加载");
                        } else {
                            mTip.setText("更多");
                        }
                    }
                }

                @Override
                public void onOutPullEnd() {
                    // Undoes every offset from onOutPull. The tip text left by the last pull
                    // decides whether the wires screen opens.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPullProgress.getLayoutParams();
                    lp.width = 0;
                    lp.setMarginStart(0);
                    mPullProgress.setLayoutParams(lp);
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)mTip.getLayoutParams();
                    lp2.setMarginStart(0);
                    mTip.setLayoutParams(lp2);
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)mWireContent.getLayoutParams();
                    lp1.setMarginStart(0);
                    mWireContent.setLayoutParams(lp1);
                    if (mTip.getText().equals("释放加载")) {
                        // Opens WiresActivity with the no-wire dates and start day, then resets
                        // the tip so the next pull starts from "更多".
                        WiresActivity.startActivity(mContext, mNoWireDate, mStartDay, null);
                        mTip.setText("更多");
                    }
                }
            });
            mViewPagerTitle = (RelativeLayout) itemView.findViewById(R.id.viewpager_title);
            // The title row is initialised from mDateTabs and follows the pager through its
            // page-change callback.
            BigNewsPagerTitleManager psts = new BigNewsPagerTitleManager(mContext, mViewPagerTitle,mInflater);
            psts.init(mDateTabs);
            mViewPagerBigNews.addOnPageChangeListener(psts);
             mViewsBigNews = new ArrayList<>();

            // One page per mBigNews entry, inflated without a parent. mView ends up holding only
            // the last page.
            for (int i = 0; i< mBigNews.size(); i++) {
                mView = mInflater.inflate(R.layout.item_big_news_item,null);
                setBigNewsData(mView, i, mBigNews);
                mViewsBigNews.add(mView);
            }
            // Example: mImgWidth 960 gives 960 * 31 / 67 = 444 (integer division), + 60px (20dp at
            // density 3) = 504px.
            int pagerHeight = mImgWidth * 31/67;
            pagerHeight  += DifViewUtils.dp2px(mContext,20);

            ViewGroup.LayoutParams lpVp = mViewPagerBigNews.getLayoutParams();
            lpVp.height = pagerHeight;
            lpVp.width = DifWindowUtils.getScreenWidth(mContext);
            mViewPagerBigNews.setLayoutParams(lpVp);

            mViewPagerBigNews.setPageMargin(DifViewUtils.dp2px(itemView.getContext(), -10));
            mViewPagerBigNews.setOffscreenPageLimit(3);
            mViewPagerBigNews.setPageTransformer(true, new PageAlphaTransformer());
            ViewPagerAdapter vp = new ViewPagerAdapter(mViewsBigNews, mDateTabs);
            mViewPagerBigNews.setAdapter(vp);
        }

        /**
         * Fills one big-news page from beans.get(i) and wires its two item clicks to that page's
         * posts.
         */
        private void setBigNewsData(View view, int i, List<List<PostBean>> beans) {
            TextView firstTitle = (TextView) view.findViewById(R.id.tv_bignews_first_title);
            TextView firstTitleForShare = (TextView) view.findViewById(R.id.title_for_share1);
            TextView secondTitle = (TextView) view.findViewById(R.id.tv_bignews_second_title);
            TextView secondTitleForShare = (TextView) view.findViewById(R.id.title_for_share2);
            RelativeLayout firstItem = (RelativeLayout) view.findViewById(R.id.linear_first_news);
            RelativeLayout fSecondItem = (RelativeLayout) view.findViewById(R.id.linear_second_new);
            List<PostBean> postBeans = beans.get(i);
            if (postBeans != null) {
                // With two or more posts both slots are filled; otherwise only the first slot is,
                // and the second keeps its layout defaults.
                if (postBeans.size() >= 2) {
                    firstTitle.setText(postBeans.get(0).getTitle());
                    firstTitleForShare.setText(postBeans.get(0).getTitle());
                    secondTitle.setText(postBeans.get(1).getTitle());
                    secondTitleForShare.setText(postBeans.get(1).getTitle());
                } else {
                    firstTitle.setText(postBeans.get(0).getTitle());
                    firstTitleForShare.setText(postBeans.get(0).getTitle());
                }
            }
            firstItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Opens the page's first post and logs the title of every post on that page.
                    if (!ClickChecker.isDoubleClick() && mItemClickListener != null && postBeans != null) {
                        mItemClickListener.onBigNewsItemClick(firstItem, postBeans.get(0));
                        for (PostBean postBean : postBeans) {
                            Logger.i(1,"title:"+postBean.getTitle());
                        }
                    }
                }
            });
            fSecondItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The size test keeps a page with a single post from opening a second item.
                    if (!ClickChecker.isDoubleClick() && mItemClickListener != null && postBeans != null && postBeans.size() >= 2) {
                        mItemClickListener.onBigNewsItemClick(fSecondItem, postBeans.get(1));
                    }
                }
            });



        }
    }

    /**
     * Row-6 pager: an optional activity page followed by the selected banner post, with two dots
     * marking the current page.
     */
    private class NoBlackViewHolder extends RecyclerView.ViewHolder {
        ViewPager mViewPagerNOHei;
        TextView mViewDotBlack;
        TextView mViewDotNoPing;
        List<View> mViewsHeiNo;
        ImageView mBlackMirrorBlur;
        ImageView mBlackMirrorBg;
        XRichText mNOTitle;
        ImageView mNOPingBg;
        TextView mActivityTitle;
        View mNOPing;
        TextView mHeiTitle;
        TextView mReadTime;

        NoBlackViewHolder(View itemView) {
            super(itemView);
            mViewPagerNOHei = (ViewPager) itemView.findViewById(R.id.id_viewpager_nohei);
            mViewDotBlack = (TextView) itemView.findViewById(R.id.tv_bottom_hei);
            mViewDotNoPing = (TextView) itemView.findViewById(R.id.tv_bottom_no);


            mViewsHeiNo = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup.LayoutParams lp = mViewPagerNOHei.getLayoutParams();
            // Same height rule as the banner pager: mImgWidth * 3 / 4 + 20dp.
            int pagerHeight = mImgWidth * 3/4;
            pagerHeight += DifViewUtils.dp2px(itemView.getContext(), 20);
            lp.height = pagerHeight;
            mViewPagerNOHei.setLayoutParams(lp);

            // The activity page exists only when activity beans are present. Otherwise
            // mBlackMirrorBg, mBlackMirrorBlur and mActivityTitle stay null and the pager has one
            // page.
            if (mActivityBeens!=null && mActivityBeens.size() > 0) {
                final View blackMirror = inflater.inflate(R.layout.item_activity, mViewPagerNOHei, false);
                mBlackMirrorBg = (ImageView) blackMirror.findViewById(R.id.iv_heijing_bg);

                mActivityTitle = (TextView) blackMirror.findViewById(R.id.tv_activity_title);
                mBlackMirrorBlur = (ImageView) blackMirror.findViewById(R.id.iv_heijing_blur);
                RelativeLayout layout = (RelativeLayout)blackMirror.findViewById(R.id.rela_heijing_next);
                mBlackMirrorBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (!ClickChecker.isDoubleClick()) {
                            // Passes the share view, the currently loaded background drawable,
                            // false and the first activity bean.
                            mItemClickListener.onActivityDetailClick(blackMirror.findViewById(R.id.view_for_share), mBlackMirrorBg.getDrawable(), false, mActivityBeens.get(0));
                        }
                    }
                });
                mViewsHeiNo.add(blackMirror);
            }

            final View noping = inflater.inflate(R.layout.item_noping, mViewPagerNOHei, false);
            mNOTitle = (XRichText) noping.findViewById(R.id.tv_no_content);
            mNOPingBg = (ImageView) noping.findViewById(R.id.iv_noping_platform);
            mNOPing = noping.findViewById(R.id.noping_bg);
            // Source parents 1, 2 and 3 each select their own logo drawable; any other value uses
            // the default logo.
            if (mBanner.get(index).getSourceParent() == 1) {
                mNOPingBg.setImageResource(R.drawable.noping_twitter_logo);
            }else if (mBanner.get(index).getSourceParent() == 2){
                mNOPingBg.setImageResource(R.drawable.noping_weibo_logo);
            }else if (mBanner.get(index).getSourceParent() == 3){
                mNOPingBg.setImageResource(R.drawable.noping_douban_logo);
            }else {
                mNOPingBg.setImageResource(R.drawable.noping_tornevik_logo);
            }
            RelativeLayout nopingNext = (RelativeLayout)noping.findViewById(R.id.rela_noping_next);
            nopingNext.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        // Both banner clicks read mBanner.get(index) at tap time rather than at
                        // construction.
                        mItemClickListener.onHeiNoListDetailClick(true, mBanner.get(index));
                    }
                }
            });
            mNOTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!ClickChecker.isDoubleClick()) {
                        mItemClickListener.onHeiNoDetailClick(v, null, true, mBanner.get(index));
                    }
                }
            });
            mViewsHeiNo.add(noping);

            mViewPagerNOHei.setPageMargin(DifViewUtils.dp2px(itemView.getContext(), -10));
            // A limit of 2 keeps both pages alive at once.
            mViewPagerNOHei.setOffscreenPageLimit(2);
            mViewPagerNOHei.setCurrentItem(0);
            mViewPagerNOHei.setPageTransformer(true, new PageAlphaTransformer());
            mViewPagerNOHei.setAdapter(new ViewPagerAdapter(mViewsHeiNo));
            mViewPagerNOHei.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 enables the first dot and page 1 the second. The callback only fires
                    // on a page change, so with a single page neither dot is updated here.
                    mViewDotBlack.setEnabled(position == 0 ? true : false);
                    mViewDotNoPing.setEnabled(position == 1 ? true : false);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }


    /**
     * Holds the views of one post row; onBindViewHolder fills them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mAuthorName;
        private ImageView mAuthorIcon;
        private TextView mTime;
        private TextView mContent;
        private ImageView mArticleImg;
        private TextView mArticle;
        private View mRelaIcon;
        private View mItemView;
        private TextView mCommentNum;

        ItemViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mAuthorName = (TextView) itemView.findViewById(R.id.tv_author_name);
            mAuthorIcon = (ImageView) itemView.findViewById(R.id.iv_author_pic);
            mTime = (TextView) itemView.findViewById(R.id.tv_issuing_time);
            mContent = (TextView) itemView.findViewById(R.id.tv_home_item_content);
            mArticleImg = (ImageView) itemView.findViewById(R.id.iv_home_item_round);
            mArticle = (TextView) itemView.findViewById(R.id.tv_wenzhang);
            mRelaIcon = itemView.findViewById(R.id.rela_to_per);
            mCommentNum = (TextView) itemView.findViewById(R.id.tv_issuing_comment_num);


        }
    }

    /**
     * Holders read this field at tap time, so a later call takes effect for rows that already
     * exist.
     */
    public void setOnItemClickListener(PostItemClickListener listener) {
        mItemClickListener = listener;
    }
    /**
     * May stay null: the author-icon click checks for it before calling.
     */
    public void setOnIconClickListener(ItemIconClickListener listener) {
        mIconClickListener = listener;
    }

    /**
     * Set only by the constructor and passed to WiresActivity when the big-news pull is released.
     */
    private List<String> mNoWireDate;
    private String mStartDay;
}
