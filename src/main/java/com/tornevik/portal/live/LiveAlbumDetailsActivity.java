/*
 * Shows one live-lesson album: its cover, title, prices, description, counts, the lessons it
 * includes, and a buy or get-free button. The screen can open with a full LiveAlbumBean, or from a
 * notification with only an id and a type; initVar works out the id in both cases. initView fills
 * whatever the bean already holds, and loadData asks PwLiveDetailsPresenter for the album, whose
 * ViewCallback fills the rest and sets up the button through checkPaymentState. The button leads
 * through ClickBuy to a confirmation page, or through ClickCheckCharge straight to
 * LivePayPresenter, whose PayCallback hands the charge to Pingpp or reloads the album. Sticky
 * LiveMsgEvents, received only while resumed, drive order lookup, refresh and coupon charges.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.base.DifBaseDialog;
import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.tornevik.portal.profile.setting.PayLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveAlbumDetailsActivity extends AppBaseActivity {

    /**
     * Entry animation for the next instance, shared through a static field because it must outlive
     * the calling activity. actionStartWithExpand sets it after startActivity; initView applies it
     * once and resets it to 0, so only that one opening fades in.
     */
    private static int sTransRes;

    private PwTitleBar mTitleBar;

    private NestedScrollView mScMain;

    private ImageView mIvMainpic;
    private TextView mTvTitle;
    private ViewGroup mInfoBox;
    private TextView mTvPrice, mTvPriceOriginal;

    private RecyclerView mRvAbout;
    private TextView mTvStart, mTvCommonProblem;

    private BlurShareWindow mShareWindow;

    /**
     * Null when the screen was opened from a notification, until onAlbumDetailsGot stores the
     * fetched album here.
     */
    private LiveAlbumBean mLiveAlbumBean;

    private PwLiveDetailsPresenter mPresenter;
    private LivePayPresenter mPayPresenter;

    private RefreshHeaderOne mRefreshHeader;
    private TwinklingRefreshDelayLayout mRefreshLayout;

    private TextView mTvDescription;

    /**
     * Album id kept as a string, from the bean's numeric mId or from the "id" extra, and passed to
     * every album request.
     */
    private String mId;
    /**
     * Replaced on each charge request and dismissed by the failure, cancel and free callbacks;
     * stays null if no charge was ever started.
     */
    private PayLoadingDialog mPayLoadingDialog;
    private int mType;
    /**
     * True only when the "state" extra was set, which in this class only actionStartFromNotify
     * does.
     */
    private boolean mIsFromNotify;

    private ExpandToGoHandler mToGoHandler;

    /**
     * 专题中是否还有未购买的课程
     */
    private boolean mIsBuyAll=false;

    public static void actionStart(Context context, LiveAlbumBean liveAlbumBean) {
        Intent intent = new Intent(context, LiveAlbumDetailsActivity.class);
        Bundle bundle = new Bundle();
        Logger.i(1, "liveAlbumBean:" + liveAlbumBean.toString());
        bundle.putParcelable("liveAlbumBean", liveAlbumBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void actionStartWithExpand(Context context, LiveAlbumBean bean) {
        Intent intent = new Intent(context, LiveAlbumDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveAlbumBean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
        sTransRes = R.anim.trans_fade_in;
    }

    /**
     * Passes no album bean, so initVar falls back to the "id" and "type" extras. NEW_TASK lets a
     * non-activity context start the screen.
     */
    public static void actionStartFromNotify(Context context, String id, int type) {
        Intent intent = new Intent(context, LiveAlbumDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putBoolean("state", true);
        bundle.putBoolean("isPushIn", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering delivers any pending sticky LiveMsgEvent at once, so events posted while
        // another screen was in front are handled on return.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish(202);
    }

    @Subscribe(sticky = true)
    public void onMsgEvent(LiveMsgEvent event) {
        // Removing the sticky event first means it is handled once and is not delivered again on
        // the next onResume.
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.status) {
            case 1:
                mPayPresenter.getOrder(event.message);
                break;
            // Status 2 has no break, so it falls through and is handled the same as 3.
            case 2:

            case 3:
                // Posts a follow-up sticky event with status 4 and then reloads through the
                // refresh header; this switch ignores status 4 through default.
                EventBus.getDefault().postSticky(new LiveMsgEvent("", 4));
                if (mRefreshLayout != null) {
                    mRefreshLayout.startRefresh();
                }
                break;
            // Charges the album with the coupon from the event and shows the loading dialog; this
            // uses mLiveAlbumBean, so it needs the album to be loaded already.
            case 5:
                Logger.i(2, "event.couponId");
                mPayPresenter.getAlbumCharge("" + mLiveAlbumBean.mId, "aaa", event.couponId);
                mPayLoadingDialog = new PayLoadingDialog(this);
                mPayLoadingDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    protected void initVar() {
        mLiveAlbumBean = getIntent().getParcelableExtra("liveAlbumBean");
        mIsFromNotify = getIntent().getBooleanExtra("state", false);
        // A null bean means the notification path, where getExtras() carries the id and type;
        // otherwise both come from the bean.
        if (mLiveAlbumBean == null) {
            mId = getIntent().getExtras().getString("id");
            mType = getIntent().getExtras().getInt("type");
        } else {
            mId = String.valueOf(mLiveAlbumBean.mId);
            mType = mLiveAlbumBean.mType;
        }
        mPresenter = PwLiveDetailsPresenter.create(mContext, new ViewCallback());
        mPayPresenter = LivePayPresenter.create(this, new PayCallback());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_live_album_details);
        getStatusHandler().setStatusBarActive(getWindow());
        // A non-zero value is applied once and cleared, so later openings keep the default
        // transition.
        if (sTransRes != 0) {
            overridePendingTransition(sTransRes, 0);
            sTransRes = 0;
        }
        mScMain = (NestedScrollView) findViewById(R.id.sc_main);
        getStatusHandler().setStatusBgTarget(getWindow(), mScMain);

        mRefreshLayout = (TwinklingRefreshDelayLayout) findViewById(R.id.refreshLayout);
        mRefreshHeader = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, true, false, mRefreshHeader, new LoadMoreBallPulseView(mContext));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-to-refresh reloads through the boolean overload, and its result calls
                // onAlbumDetailsGot, which stops the refresh animation.
                mPresenter.getAlbumInfo(true, mId);
            }
        });

        mIvMainpic = (ImageView) findViewById(R.id.iv_main_pic);
        mTvStart = (TextView) findViewById(R.id.tv_pay_or_start);
        mTvCommonProblem = (TextView) findViewById(R.id.tv_common_problem);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mInfoBox = (ViewGroup) findViewById(R.id.l_layout_live_info_box);

        mTvPrice = (TextView) findViewById(R.id.tv_amount);
        mTvPriceOriginal = (TextView) findViewById(R.id.tv_price_original);

        mTvDescription = (TextView) findViewById(R.id.tv_live_description);

        mTitleBar = (PwTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setItemVisibility(0x8);
        mTitleBar.setOnNavigationBtnClickListener(new PwTitleBar.onNavigationBtnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish(202);
            }
        });
        mTitleBar.setOnItemClickListener(new PwTitleBar.OnMenuItemClickPwListener() {
            @Override
            public void onCLick(View view) {
                // The window is built lazily and dropped on dismiss, so each share click after a
                // dismissal creates a fresh window.
                if (mShareWindow == null) {
                    mShareWindow = new BlurShareWindow(mContext, "", "aaaa", false);
                    mShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mShareWindow = null;
                        }
                    });
                }
                VdsAgent.showAtLocation(mShareWindow, view, Gravity.TOP, 0, 0);
            }
        });

        mRvAbout = (RecyclerView) findViewById(R.id.rv_about);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvAbout.setLayoutManager(layoutManager);
        // Turning off nested scrolling lets the outer NestedScrollView scroll the lesson list
        // together with the rest of the page.
        mRvAbout.setNestedScrollingEnabled(false);


        initPrimaryViews(mLiveAlbumBean);

        View pageProgress = findViewById(R.id.pageProgress);
        setUpPageProgress(pageProgress, getString(R.string.live_transaction_record), null);

        mToGoHandler = initToGoHandler();
    }

    /**
     * Fills cover, title and price labels and then asks the presenter for the payment state. It
     * does nothing while mLiveAlbumBean is null, as on the notification path before the data
     * arrives.
     */
    private void initPrimaryViews(LiveAlbumBean albumBean) {
        if (mLiveAlbumBean != null) {
            Logger.i(1, "live.img:" + albumBean.mImage);
            ImageSetter.setPostArticleImage(mContext, albumBean.mImage, mIvMainpic);
            mTvTitle.setText(albumBean.mTitle);
            // Both prices are strings parsed as floats, so a non-numeric value throws
            // NumberFormatException here.
            float totalPrice = Float.parseFloat(albumBean.mTotalPrice);
            float realPrice = Float.parseFloat(albumBean.mRealPrice);
            // The struck-through original price shows only when it is higher; for example total
            // "99" and real "49" show a struck "99" next to "49", while equal prices hide the
            // original.
            if (totalPrice <= realPrice) {
                mTvPriceOriginal.setVisibility(View.GONE);
            } else {
                mTvPriceOriginal.setVisibility(View.VISIBLE);
                mTvPriceOriginal.setText(mContext.getString(R.string.live_album_price_prefix, albumBean.mTotalPrice));
                mTvPriceOriginal.getPaint().setFlags(mTvPriceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            String s;
            Logger.i(2, "price:" + albumBean.mRealPrice);
            // A real price of 0 (for example "0" or "0.00") shows the free label instead of a
            // formatted price.
            if (realPrice == 0) {
                s = "免费";
            } else {
                s = mContext.getString(R.string.live_album_price_prefix, albumBean.mRealPrice);
            }
            mTvPrice.setText(s);

            mPresenter.checkPaymentState(mLiveAlbumBean);
        }
    }

    @Override
    protected void initListener() {

        findViewById(R.id.rl_question).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startActivity(new Intent(mContext, CommonProblemActivity.class));
            }
        });
    }

    @Override
    protected void loadData() {
        // Switches the page to its loading state before the first request; the same two steps
        // repeat when the user taps the error layout.
        setPageState(10);
        mPresenter.getAlbumInfo(mLiveAlbumBean, mId);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
        setPageState(10);
        mPresenter.getAlbumInfo(mLiveAlbumBean, mId);
    }

    private class ViewCallback implements PwLiveDetailsPresenter.LiveViewCallback {

        @Override
        public void onLiveDetailsGot(LiveBean liveBean, boolean isRefreshView) {

        }

        /**
         * Runs for both the first load and pull-to-refresh: it ends the loading and refresh
         * states, stores the fetched bean, refreshes the header views only when asked, and always
         * refreshes the payment button and counts.
         */
        @Override
        public void onAlbumDetailsGot(LiveAlbumBean liveAlbumBean, boolean isRefreshView) {
            setPageState(14);
            mRefreshLayout.finishRefreshing();
            mLiveAlbumBean = liveAlbumBean;
            if (isRefreshView) {
                initPrimaryViews(liveAlbumBean);
            }
            mPresenter.checkPaymentState(liveAlbumBean);
            mTvDescription.setText(liveAlbumBean.mExtract);
            ((TextView) findViewById(R.id.tv_pay_count)).setText(mContext.getString(R.string.live_album_pay_count, liveAlbumBean.mChargeCount));
            ((TextView) findViewById(R.id.tv_lesson_count)).setText(mContext.getString(R.string.live_album_lesson_count, liveAlbumBean.mLiveCount));
        }

        @Override
        public void onIncludeLivesGot(ArrayList<LiveBean> list) {
            Logger.i(2, "list = " + list.size());
            // The list is captured by the click listener, so item clicks open the same lesson
            // objects that are bound in the adapter.
            LiveAlbumLivesAdapter adapter = new LiveAlbumLivesAdapter(list);
            adapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View v, final int position) {
                    // ExpandToGoHandler calls onShouldGo once its animation is ready, and only
                    // then is the clicked lesson's detail screen opened.
                    mToGoHandler.go(v, new ExpandToGoHandler.AnimReadyCallback() {
                        @Override
                        public void onShouldGo() {
                            PwLiveDetailsActivity.actionStartWithExpand(mContext, list.get(position));
                        }
                    });
                }
            });
            mRvAbout.setAdapter(adapter);

            /**查看所有课程是否有未购买的课程
             */
            for (LiveBean bean : list) {
                if (bean.mChargeStatus == 0) {
                    mIsBuyAll  = true;
                    break;
                }
            }
        }

        @Override
        public void onRecommendGot(List<LiveBean> liveBeenList) {

        }

        /**
         * Ends the refresh animation and passes the failure type straight to setPageState as the
         * page state.
         */
        @Override
        public void onDataFail(int type, String msg) {
            mRefreshLayout.finishRefreshing();
            setPageState(type);
        }

        @Override
        public void onPayBtnUpdateToDone() {
            // Turns the button grey, sets its label to "已购买" and disables it, so no click listener
            // runs.
            Drawable drawable = new RoundShapeDrawable(DifViewUtils.dp2px(mContext, 0), ContextCompat.getColor(mContext, R.color.gray_ccc));
            mTvStart.setBackground(drawable);
            mTvStart.setText("已购买");
            mTvStart.setEnabled(false);
        }

        @Override
        public void onPayBtnUpdateToBuy(String price) {
            // The price string is parsed again here: a zero price wires the button to
            // ClickCheckCharge, and any other price to ClickBuy with a label such as "￥9.9
            // 立即购买课程".
            if (Float.valueOf(price) == 0) {
                Drawable drawable = new RoundShapeDrawable(DifViewUtils.dp2px(mContext, 0), ContextCompat.getColor(mContext, R.color.colorAccent));
                mTvStart.setBackground(drawable);
                mTvStart.setText("免费获取课程");
                mTvStart.setOnClickListener(new ClickCheckCharge());
            } else {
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

    /**
     * Buy flow for a priced album: it sends a logged-out user to login, and a logged-in user
     * either straight to the confirmation page or through a warning about buying again.
     */
    private class ClickBuy implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);

            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.startActivity2(mContext, 1);
            } else {

                /**有未购买的课程则进入支付确认页
                 * 否则先弹框提示会重复购买
                 */
                Logger.i(2, "mIsBuyAll = "+mIsBuyAll);
                if(mIsBuyAll) {
                    LivePayConfirmationActivity.actionStart(mContext, mLiveAlbumBean, 100);
                }else {
                    final CancelChargeDialog dialog = new CancelChargeDialog(mContext);
                    dialog.setContent("该专题中课程都在您的已购列表中，继续则会重复购买");
                    dialog.setOKContent("返回观看");
                    dialog.setCancelContent("继续购买");
                    // The button roles are swapped: the OK button ("返回观看") only closes the dialog,
                    // while the cancel button ("继续购买") goes on to the confirmation page.
                    dialog.setSureClickListener(new DifBaseDialog.ButtonSureClickListener() {
                        @Override
                        public void okClick() {
                            dialog.dismiss();
                        }
                        @Override
                        public void cancel() {
                            LivePayConfirmationActivity.actionStart(mContext, mLiveAlbumBean, 100);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Free-album flow: it requests a charge with no coupon and shows the loading dialog, and
     * PayCallback.freeClass reloads the album afterwards.
     */
    private class ClickCheckCharge implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.startActivity3(mContext, 1);
            } else {
                mPayPresenter.getAlbumCharge("" + mLiveAlbumBean.mId, "alipay", null);
                mPayLoadingDialog = new PayLoadingDialog(mContext);
                mPayLoadingDialog.show();
            }
        }
    }

    private class PayCallback implements LivePayPresenter.PayStateCallBack {
        @Override
        public void onChargeGot(String data, String orderID) {
            Logger.i(2, "data = " + data);
            // The charge data from the server is handed to Pingpp, which starts the payment flow
            // from this activity.
            Pingpp.createPayment(LiveAlbumDetailsActivity.this, data);
        }

        @Override
        public void payFail() {
            Logger.i(1, "支付失败");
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
            Logger.i(2, "免费课程");
            if (mPayLoadingDialog != null) {
                mPayLoadingDialog.dismiss();
            }
            // A free album needs no payment, so reloading the album is enough to switch the button
            // to the bought state.
            mPresenter.getAlbumInfo(mLiveAlbumBean, mId);
        }

        @Override
        public void onOrderSuccess(int state) {
            // Only state 22 reloads the album; every other state is ignored.
            if (state == 22) {
                mPresenter.getAlbumInfo(mLiveAlbumBean, mId);
            }
        }
    }
}
