/*
 * Shows one live course's detail page and drives its free, paid and play actions. Static starters
 * put either a whole LiveBean or an id and type into the intent; initVar reads them, initView
 * builds the views, and loadData asks PwLiveDetailsPresenter for details and related courses.
 * Results come back through VideoCallback, which refills the header and swaps the main button
 * between play, free and buy. Charges go through LivePayPresenter to PayCallback, and pay screens
 * opened elsewhere report back through sticky LiveMsgEvent posts, received only while the screen
 * is resumed.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.Logger;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.handler.ExpandToGoHandler;
import com.quanoza.login.LoginActivity;
import com.quanoza.view.BlurShareWindow;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.PwTitleBar;
import com.quanoza.view.RoundShapeDrawable;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.pingplusplus.android.Pingpp;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;
import com.tornevik.portal.profile.setting.PayLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PwLiveDetailsActivity extends AppBaseActivity {

    /**
     * One-shot entry animation shared by all instances; zero means keep the default transition.
     * The expand starters set it and initView consumes and resets it.
     */
    private static int sTransRes;
    /*数据*/
    private String mId;
    private int mType;
    private LiveBean mLiveBean;
    private ExpandToGoHandler mToGoHandler;
    /**
     * Set from the "state" extra, which only the notification starters put (as true); any other
     * launch leaves it false.
     */
    private boolean mIsFromNotify;//是否是由放在通中的push跳过来的
    private PwLiveDetailsPresenter mPresenter;
    /**
     * Handles order and charge requests; its results arrive in PayCallback on this activity.
     */
    private LivePayPresenter mPayPresenter;
    private boolean mIsBanner;
    /*View*/
    private TwinklingRefreshDelayLayout mRefreshLayout;
    private RefreshHeaderOne mRefreshHeader;
    private NestedScrollView mScMain;
    private PwTitleBar mTitleBar;
    private ViewGroup mInfoBox;
    private ImageView mIvMainpic;
    private TextView mTvTitle;
    private TextView mTvStart;
    private TextView mTvCommonProblem;
    private TextView mTvName;
    private ImageView mIvHead;
    private TextView mTvAuthorSign;
    private TextView mTvDescription;
    private RecyclerView mRvAbout;
    /*自定义对象*/
    private BlurShareWindow mShareWindow;
    /**
     * Created anew for each charge request and dismissed by payFail, payCancel or freeClass;
     * onChargeGot and onOrderSuccess leave it showing.
     */
    private PayLoadingDialog mPayLoadingDialog;

    /**
     * Plain launch with the full bean, so initVar takes id and type from it and the header is
     * filled before any network reply.
     */
    public static void actionStart(Context context, LiveBean liveBean) {
        Intent intent = new Intent(context, PwLiveDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveBean", liveBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void actionStartWithExpand(Context context, LiveBean liveBean) {
        Intent intent = new Intent(context, PwLiveDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveBean", liveBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Set after startActivity, which only queues the launch, so the new instance still reads
        // it in initView. initView clears it after use, so later plain openings of this screen
        // keep the default transition.
        sTransRes = R.anim.trans_fade_in;
    }

    /**
     * Same as the two-argument expand starter, but also passes the banner flag that initVar reads.
     */
    public static void actionStartWithExpand(Context context, LiveBean liveBean, boolean isBanner) {
        Intent intent = new Intent(context, PwLiveDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveBean", liveBean);
        bundle.putBoolean("isBanner",isBanner);
        intent.putExtras(bundle);
        context.startActivity(intent);
        sTransRes = R.anim.trans_fade_in;
    }

    /**
     * 放在通知中的处理
     *
     * @param context context
     */
    public static void actionStartFromNotify(Context context, String id, int type) {
        Intent intent = new Intent(context, PwLiveDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putBoolean("state", true);
        bundle.putBoolean("isPushIn", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Notification launch that also carries the banner flag.
     */
    public static void actionStartFromNotify(Context context, String id, int type, boolean isBanner) {
        Intent intent = new Intent(context, PwLiveDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putBoolean("isBanner",isBanner);
        bundle.putInt("type", type);
        bundle.putBoolean("state", true);
        bundle.putBoolean("isPushIn", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume means sticky events posted while another screen was on top are
        // delivered now, when this screen is visible again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with onResume, so the subscriber is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the back key and the title bar's navigation button end with finish(202).
        finish(202);
    }

    /**
     * Sticky delivery lets pay screens post a result before this activity is resumed; removing the
     * event first stops it from being delivered again on the next onResume.
     */
    @Subscribe(sticky = true)
    public void onMsgEvent(LiveMsgEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.status) {
            case 1:
                // Status 1 passes the event message to getOrder; its result comes back through
                // PayCallback.onOrderSuccess.
                mPayPresenter.getOrder(event.message);
                break;
            case 2:
            case 3:
                // Statuses 2 and 3 post a status-4 sticky event, which has no branch in this
                // switch, then start a pull-refresh that reloads the details.
                EventBus.getDefault().postSticky(new LiveMsgEvent("", 4));
                if (mRefreshLayout != null) {
                    mRefreshLayout.startRefresh();
                }
                break;
            case 5://选择优惠券之后发生回调到这里
                // The coupon picked on another screen is passed with the course id; the loading
                // dialog stays up until a PayCallback result dismisses it.
                mPayPresenter.getCharge("" + mLiveBean.mId, "aaa", event.couponId);
                mPayLoadingDialog = new PayLoadingDialog(this);
                mPayLoadingDialog.show();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initVar() {
        // Launches without a "liveBean" extra must carry "id" and "type" instead, since the else
        // path reads them from getExtras().
        mLiveBean = getIntent().getParcelableExtra("liveBean");
        mIsBanner = getIntent().getBooleanExtra("isBanner",false);
        Logger.i(2,"mIsBanner = " + mIsBanner);
        mIsFromNotify = getIntent().getBooleanExtra("state", false);
        if (mLiveBean == null) {
            mId = getIntent().getExtras().getString("id");
            mType = getIntent().getExtras().getInt("type");
        } else {
            // The id is held as a string because both presenter calls take it in that form.
            mId = String.valueOf(mLiveBean.mId);
            mType = mLiveBean.mType;
        }

        // Both presenters are created before initView, which calls initPrimaryViews and so may
        // already use mPresenter.
        mPresenter = PwLiveDetailsPresenter.create(mContext, new VideoCallback());
        mPayPresenter = LivePayPresenter.create(this, new PayCallback());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pw_live_details);
        getStatusHandler().setStatusBarActive(getWindow());
        // Applies and clears the animation set by an expand starter; without the reset, later
        // plain launches would fade in too.
        if (sTransRes != 0) {
            overridePendingTransition(sTransRes, 0);
            sTransRes = 0;
        }

        mScMain = findViewById(R.id.sc_main);
        getStatusHandler().setStatusBgTarget(getWindow(), mScMain);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshHeader = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, true, false, mRefreshHeader, new LoadMoreBallPulseView(mContext));
        // Pull-to-refresh uses the (boolean, id) overload of getLiveInfo; onLiveDetailsGot or
        // onDataFail ends the spinner.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                mPresenter.getLiveInfo(true, mId);
            }
        });

        mIvMainpic = (ImageView) findViewById(R.id.iv_main_pic);
        mTvStart = (TextView) findViewById(R.id.tv_pay_or_start);
        mTvCommonProblem = (TextView) findViewById(R.id.tv_common_problem);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mInfoBox = findViewById(R.id.l_layout_live_info_box);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAuthorSign = (TextView) findViewById(R.id.tv_sign);
        mTvDescription = (TextView) findViewById(R.id.tv_live_description);

        mTitleBar = (PwTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnNavigationBtnClickListener(new PwTitleBar.onNavigationBtnClickListener() {
            @Override
            public void onClick(View v) {
                finish(202);
            }
        });

        mTitleBar.setOnItemClickListener(new PwTitleBar.OnMenuItemClickPwListener() {
            @Override
            public void onCLick(View v) {
                // The window is built lazily with the bean current at that moment and dropped on
                // dismiss, so the next tap builds a new one with any newer bean.
                if (mShareWindow == null) {
                    mShareWindow = new BlurShareWindow(mContext, mLiveBean);
                    mShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mShareWindow = null;
                        }
                    });
                }
                mShareWindow.showAtLocation(v, Gravity.TOP, 0, 0);
            }
        });


        mRvAbout = findViewById(R.id.rv_about);
        // Related courses are laid out two per row with spacing from the two dimensions below.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        int margin = getResources().getDimensionPixelSize(R.dimen.list_with_shadow_margin);
        int offSet = getResources().getDimensionPixelSize(R.dimen.live_grid_space_offset);
        mRvAbout.setLayoutManager(layoutManager);
        mRvAbout.addItemDecoration(new SpacesItemDecoration(margin, offSet));
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        mRvAbout.setNestedScrollingEnabled(false);

        initPrimaryViews(mLiveBean);
        mToGoHandler = initToGoHandler();
    }

    /**
     * Fills the header from the given bean and asks for its payment state. The guard tests the
     * field rather than the parameter; both callers make them the same object, and a notification
     * launch with no bean skips everything here.
     */
    private void initPrimaryViews(final LiveBean liveBean) {
        Logger.i(2,"liveBean = " + liveBean);
        Logger.i(2,"mLiveBean = " + mLiveBean);
        if (mLiveBean != null) {

            Logger.i(2, "live.img:" + liveBean.mImage);
            Logger.i(2, "liveBean:" + liveBean.toString());
            Logger.i(2, "getPhoto:" + liveBean.mUser.getPhoto());
            Logger.i(2, "getNickname:" + liveBean.mUser.getNickname());
            Logger.i(2, "getExtract:" + liveBean.mUser.getExtract());

            ImageSetter.setPostArticleImage(mContext, liveBean.mImage, mIvMainpic);
            ImageSetter.setHead(mContext, liveBean.mUser.getPhoto(), mIvHead);

            mTvTitle.setText(liveBean.mTitle);
            mTvName.setText(liveBean.mUser.getNickname());
            mTvAuthorSign.setText(liveBean.mUser.getExtract());
            mTvDescription.setText(liveBean.mExtract);

            // Clearing first keeps repeated loads from stacking extra info rows; each call adds
            // exactly three.
            mInfoBox.removeAllViews();
            addItem(R.drawable.icon_bought, getString(R.string.live_buy_num, liveBean.mChargeCount));
            addItem(R.drawable.icon_course_time, getString(R.string.live_video_duration, StreamlineUtils.formatTime(liveBean.mVideo.getLength())));
            addItem(R.drawable.icon_lecturer, liveBean.mUser.getTip());

            mPresenter.checkPaymentState(mLiveBean);
        }

    }

    private void addItem(int res, String info) {
        // Inflating with attachToRoot false gives the row the parent's layout params, and the row
        // is then added by hand at the end of the box.
        View v = getLayoutInflater().inflate(R.layout.item_live_details_info, mInfoBox, false);

        ImageView iv = v.findViewById(R.id.iv_live_details_info);
        iv.setImageResource(res);
        TextView tv = v.findViewById(R.id.tv_live_details_info);
        tv.setText(info);
        mInfoBox.addView(v);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PwLiveDetailsActivity.this, CommonProblemActivity.class));
            }
        });
    }

    /**
     * Initial load: details via the (bean, id) overload, plus related courses, which come back
     * through onAlbumDetailsGot and onRecommendGot.
     */
    @Override
    protected void loadData() {
        Logger.i(3331);
        mPresenter.getLiveInfo(mLiveBean, mId);
        mPresenter.getAboutLive(mId);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private class VideoCallback implements PwLiveDetailsPresenter.LiveViewCallback {

        @Override
        public void onLiveDetailsGot(LiveBean liveBean, boolean isReInit) {
            mRefreshLayout.finishRefreshing();
            // The field is replaced before initPrimaryViews, whose null check reads the field;
            // after this, notification launches have a bean too.
            mLiveBean = liveBean;
            // Header views are refilled from the loaded bean on every load.
            initPrimaryViews(liveBean);
            Logger.e(2,mIsBanner+"----------------");
            mPresenter.checkPaymentState(liveBean);
        }

        @Override
        public void onAlbumDetailsGot(final LiveAlbumBean liveAlbumBean, boolean isRefreshView) {
            // A null album hides the whole album box; otherwise it is shown with a click that
            // opens the album.
            if (liveAlbumBean == null) {
                findViewById(R.id.c_layout_live_about_album).setVisibility(View.GONE);
            } else {
                View box = findViewById(R.id.c_layout_live_about_album);
                box.setVisibility(View.VISIBLE);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveAlbumDetailsActivity.actionStart(mContext, liveAlbumBean);
                    }
                });
                ((TextView) findViewById(R.id.tv_about_title)).setText(liveAlbumBean.mTitle);
                ((TextView) findViewById(R.id.tv_about_description)).setText(mContext.getString(R.string.live_album_about, liveAlbumBean.mRealPrice));
            }
        }

        @Override
        public void onIncludeLivesGot(ArrayList<LiveBean> livesBeenList) {

        }

        @Override
        public void onRecommendGot(final List<LiveBean> liveBeenList) {
            // A new adapter replaces any earlier one on every reply.
            LiveAboutAdapter adapter = new LiveAboutAdapter(liveBeenList);
            adapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // The expand animation runs first, and only its callback opens the chosen
                    // course.
                    mToGoHandler.go(view, new ExpandToGoHandler.AnimReadyCallback() {
                        @Override
                        public void onShouldGo() {
                            // Opens a new instance of this screen with the plain transition.
                            actionStart(mContext, liveBeenList.get(position));
                        }
                    });
                }
            });
            mRvAbout.setAdapter(adapter);
        }

        @Override
        public void onDataFail(int type, String msg) {
            // Failure only stops the refresh spinner; the views keep what they already show.
            mRefreshLayout.finishRefreshing();
        }

        /**
         * Turns the main button into play, with ClickPlay replacing any earlier listener.
         */
        @Override
        public void onPayBtnUpdateToDone() {
            Drawable drawable = new RoundShapeDrawable(DifViewUtils.dp2px(mContext, 0), ContextCompat.getColor(mContext, R.color.video_state_play));
            mTvStart.setBackground(drawable);
            mTvStart.setText("播放课程视频");
            mTvStart.setOnClickListener(new ClickPlay());
        }

        @Override
        public void onPayBtnUpdateToBuy(String price) {
            // The price string is parsed as a float, so "0" and "0.00" both give the free button
            // with ClickCheckCharge, while "9.9" gives "￥9.9 立即购买课程" with ClickBuy. A string that
            // does not parse throws NumberFormatException.
            if(Float.valueOf(price) == 0){
                Drawable drawable = new RoundShapeDrawable(DifViewUtils.dp2px(mContext, 0), ContextCompat.getColor(mContext, R.color.colorAccent));
                mTvStart.setBackground(drawable);
                mTvStart.setText("免费获取课程");
                mTvStart.setOnClickListener(new ClickCheckCharge());
            }else {
                Drawable drawable = new RoundShapeDrawable(DifViewUtils.dp2px(mContext, 0), ContextCompat.getColor(mContext, R.color.colorAccent));
                mTvStart.setBackground(drawable);
                mTvStart.setText("￥" + price + " 立即购买课程");
                mTvStart.setOnClickListener(new ClickBuy());
            }
        }

        @Override
        public void onShouldLogin() {
        }
    }

    private class ClickPlay implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every button action first sends users who are not logged in to the login screen.
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.startActivity3(mContext, 1);
            } else {
                // An empty video URL is only logged; the player is opened either way.
                if (TextUtils.isEmpty(mLiveBean.mVideo.getUrl())) {
                    Logger.w(1,"url empty");
                } else {
                    Logger.i(1,"onclick bean:" + mLiveBean.mVideo.toString());
                }
                LivePlayerActivity.actionStart(mContext, mLiveBean);
            }
        }
    }

    private class ClickBuy implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.startActivity3(mContext, 1);
            } else {
                //商品确认页
                LivePayConfirmationActivity.actionStart(PwLiveDetailsActivity.this, mLiveBean);
            }
        }
    }

    private class ClickCheckCharge implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!UserManager.getInstance().isLogin()){
                LoginActivity.startActivity3(mContext,1);
            }else {
                // The free path asks for a charge with the "alipay" channel and no coupon;
                // freeClass is the callback that ends this path.
                mPayPresenter.getCharge("" + mLiveBean.mId, "alipay");
                mPayLoadingDialog = new PayLoadingDialog(PwLiveDetailsActivity.this);
                mPayLoadingDialog.show();
            }
        }
    }

    private class PayCallback implements LivePayPresenter.PayStateCallBack {
        @Override
        public void onChargeGot(String charge, String orderId) {
            //下面是调起ping++
            //启动支付，charge 为服务端返回的支付凭证
            Pingpp.createPayment(PwLiveDetailsActivity.this, charge);
        }

        @Override
        public void payFail() {
            if (mPayLoadingDialog != null) {
                mPayLoadingDialog.dismiss();
            }
        }

        @Override
        public void payCancel() {
            if (mPayLoadingDialog != null) {
                mPayLoadingDialog.dismiss();
            }
        }

        @Override
        public void freeClass() {
            Logger.i(2,"免费课程");
            if (mPayLoadingDialog != null) {
                mPayLoadingDialog.dismiss();
            }
            //这里刷新一下
            mPresenter.getLiveInfo(mLiveBean, mId);
        }

        @Override
        public void onOrderSuccess(int state) {
            // Only state 22 triggers a reload of the details; any other state does nothing here.
            if (state == 22) {
                mPresenter.getLiveInfo(mLiveBean, String.valueOf(mId));
            }
        }
    }
}
