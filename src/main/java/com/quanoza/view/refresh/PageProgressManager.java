/*
 * Lays loading, error and empty-state screens over a host ViewGroup. setUp must run once before
 * any state change: it adds a RefreshProgressView to the root and gives the passed overlay views
 * the root's Z. setPageState then takes one of three paths. Loading shows the root and spinner and
 * hides the error layout. Content hides the whole root and shows the detail view. Every other code
 * inflates or reuses a single error layout and fills in its image, text, padding and enabled
 * state. Listeners and colours set beforehand are kept in fields and applied whenever the error
 * layout is shown.
 */
package com.quanoza.view.refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.quanoza.R;

public class PageProgressManager {
    /**
     * Codes for setPageState; any code other than LOADING and SHOW_CONTENT, listed here or not,
     * takes the error path.
     */
    public static final int PAGE_STATE_NET_ERROR = 10086;
    public static final int PAGE_STATE_NO_DATA = 10010;
    public static final int PAGE_STATE_JSON_ERROR = 10000;
    public static final int PAGE_STATE_LOADING = 10;
    public static final int PAGE_STATE_SHOW_CONTENT = 14;

    private final RefreshProgressView mViewPrg;
    /**
     * Stays -1 until setPageState is first called.
     */
    private int mPageState = -1;
    private View mViewError;
    private ViewGroup mRootView;
    private Context mContext;
    private String mPageSign;
    private View mViewDetail;
    private int mBgColor;
    /**
     * Views that must stay visible above the progress view; setUp matches their Z to the root's.
     */
    private View[] mViewsOverlay;
    private View.OnClickListener mViewMoreClickListener;
    private View.OnClickListener mErrorClickListener;
    /**
     * Text colours the error layout had when first shown, kept so that per-code colour changes can
     * be undone.
     */
    private ColorStateList mErrorTextColors;

    private PageProgressManager(Context context, View mRootView, View... viewsOverlay) {
        mContext = context;
        mViewsOverlay = viewsOverlay;
        // The root must be a ViewGroup or this cast throws, and the progress view is built with
        // the root's context rather than the one passed in.
        this.mRootView = (ViewGroup) mRootView;
        this.mViewPrg = new RefreshProgressView(this.mRootView.getContext());
    }

    /**
     * @param context
     * @param rootView      需要绑定的页面
     * @param viewOverlay   顶在最上面的mViewPrg必定会顶其它view，如果遇到见上的view，需要把它传给此处
     */
    public static PageProgressManager create(Context context, View rootView, View... viewOverlay) {
        return new PageProgressManager(context, rootView, viewOverlay);
    }

    /**
     * With no overlay views the varargs array is empty, so the loop in setUp does nothing.
     */
    public static PageProgressManager create(Context context, View rootView) {
        return new PageProgressManager(context, rootView);
    }

    public PageProgressManager setUp(String pageSign) {
        setUp(pageSign, null);
        return this;
    }

    public PageProgressManager setUp(String pageSign, View viewDetail) {
        mPageSign = pageSign;
        mViewDetail = viewDetail;
        // Adds the progress view on every call, and a view can have only one parent, so a second
        // setUp call throws IllegalStateException.
        mRootView.addView(mViewPrg);
        if (mViewsOverlay != null && mViewsOverlay.length > 0) {
            for (View view : mViewsOverlay) {
                view.setTranslationZ(mRootView.getTranslationZ());
            }
        }
        return this;
    }

    /**
     * Read only when the error layout is inflated, so it must be set before the first error state
     * to have any effect.
     */
    public PageProgressManager bgColor(int color) {
        mBgColor = color;
        return this;
    }

    /**
     * 作用：获取页面的状态
     */
    public int getPageState() {
        return mPageState;
    }

    /**
     * 作用：设置页面的状态
     */
    public void setPageState(int pageState) {
        this.mPageState = pageState;
        switch (pageState) {
            // Loading: show the root, fade out any error layout and show the spinner; the error
            // view's parent is the root once it has been added on the error path.
            case PageProgressManager.PAGE_STATE_LOADING:
                setRootShow(true);
                if (mViewError != null) {
                    TransitionManager.beginDelayedTransition((ViewGroup) mViewError.getParent());
                    mViewError.setVisibility(View.GONE);//去掉错误布局
                }
                TransitionManager.beginDelayedTransition((mRootView));
                mViewPrg.setVisibility(View.VISIBLE);
                break;
            case PageProgressManager.PAGE_STATE_SHOW_CONTENT:
                // Content: the root goes GONE, taking the spinner and error layout with it, and
                // the detail view is made visible; the spinner's own visibility is left as it was.
                setRootShow(false);
                if (mViewDetail != null)
                    mViewDetail.setVisibility(View.VISIBLE);
                break;
            default:
                // An error view already in the root under this id is adopted; otherwise the cached
                // layout, or one inflated on first use, is added to the root.
                if (mRootView.findViewById(R.id.view_page_state_error) == null) {
                    if (mViewError == null) {
                        mViewError = LayoutInflater.from(mViewPrg.getContext()).inflate(R.layout.layout_network_interruption, mRootView, false);
                        if (mBgColor != 0) {
                            mViewError.setBackgroundColor(mBgColor);
                        }
                        mViewError.setId(R.id.view_page_state_error);
                    }
                    mRootView.addView(mViewError);
                } else {
                    if (mViewError == null) {
                        mViewError = mRootView.findViewById(R.id.view_page_state_error);
                    }
                }
                if (mViewDetail != null)
                    mViewDetail.setVisibility(View.GONE);
                setRootShow(true);
                // tvViewMore is hidden by default and made visible only for code 30000; NO_DATA
                // sets it INVISIBLE, so it still takes up space.
                View tvViewMore = mViewError.findViewById(R.id.tv_walk_around);
                tvViewMore.setVisibility(View.GONE);
                tvViewMore.setOnClickListener(mViewMoreClickListener);
                TextView tvErrorText = (TextView) mViewError.findViewById(R.id.tv_error_text);
                // The first error display records the layout's own text colours, and later ones
                // restore them, undoing the grey that code 30000 applies.
                if (mErrorTextColors == null) {
                    mErrorTextColors = tvErrorText.getTextColors();
                } else {
                    tvErrorText.setTextColor(mErrorTextColors);
                }
                // Animates the switch on the root's parent, so the root must already sit inside a
                // ViewGroup.
                TransitionManager.beginDelayedTransition((ViewGroup) mRootView.getParent());
                mViewPrg.setVisibility(View.GONE);
                mViewError.setVisibility(View.VISIBLE);
                mViewError.setOnClickListener(mErrorClickListener);
                // Codes with no case below keep image resource 0 and empty text, and keep the
                // enabled state and padding left by the previous state.
                int errorImgRes = 0;
                String errorInfo = "";
                switch (pageState) {
                    case PageProgressManager.PAGE_STATE_NO_DATA:
                        errorInfo = mContext.getString(R.string.empty_content) + mPageSign;
                        errorImgRes = R.drawable.pic_page_state_empty;
                        tvViewMore.setVisibility(View.INVISIBLE);
                        // A disabled view does not run its click listener, so empty states ignore
                        // taps on the error layout while the error codes leave it clickable.
                        mViewError.setEnabled(false);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case PageProgressManager.PAGE_STATE_JSON_ERROR:
                        errorImgRes = R.drawable.pic_page_state_server_error;
                        errorInfo = mContext.getString(R.string.server_error);
                        mViewError.setEnabled(true);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case PageProgressManager.PAGE_STATE_NET_ERROR:
                        errorImgRes = R.drawable.internet_error_illustration;
                        errorInfo = mContext.getString(R.string.net_error);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        mViewError.setEnabled(true);
                        break;
                    case 100101:
                        errorImgRes = R.drawable.pic_empty_state_illustration;
                        errorInfo = mContext.getString(R.string.empty_coupon);
                        mViewError.setEnabled(false);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case 30000:
                        errorImgRes = R.drawable.empty_subscribe_illustration;
                        errorInfo = mContext.getString(R.string.empty_subtype);
                        tvViewMore.setVisibility(View.VISIBLE);
                        ((TextView) mViewError.findViewById(R.id.tv_error_text)).setTextColor(Color.parseColor("#BBBBBB"));
                        mViewError.setEnabled(false);
                        // Code 30000 uses a 60 dp top padding; each other listed case uses 100 dp.
                        setPading(DifViewUtils.dp2px(mContext,60));
                        break;
                    case 40000:
                        errorImgRes = R.drawable.no_collect_illustration;
                        errorInfo = mContext.getString(R.string.empty_coupon);
                        mViewError.setEnabled(false);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case 40001:
                        errorImgRes = R.drawable.no_comment_illustration;
                        errorInfo = "暂时没有评论";
                        mViewError.setEnabled(false);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case 40002:
                        errorImgRes = R.drawable.no_coupons_illustration;
                        errorInfo = "暂时没有优惠礼券";
                        mViewError.setEnabled(true);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case 4008:
                        errorImgRes = R.drawable.no_following_illustration;
                        errorInfo = "暂时没有关注任何人";
                        mViewError.setEnabled(true);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case 40003:
                        errorImgRes = R.drawable.no_course_illustration;
                        errorInfo = "暂时没有已购课程";
                        mViewError.setEnabled(false);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;

                    case 40004:
                        errorImgRes = R.drawable.no_feedback_illustration;
                        errorInfo = "暂时没有反馈记录";
                        mViewError.setEnabled(false);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case 40005:
                        errorImgRes = R.drawable.no_notice_illustration;
                        errorInfo = "暂时没有通知";
                        mViewError.setEnabled(false);
                        setPading(DifViewUtils.dp2px(mContext,100));
                        break;
                    case 40006:
                        errorImgRes = R.drawable.no_order_illustration;
                        errorInfo = "暂时没有交易记录";
                        setPading(DifViewUtils.dp2px(mContext,100));
                        mViewError.setEnabled(false);
                        break;
                }
                ImageView loadImg = (ImageView) mViewError.findViewById(R.id.iv_net_error_img);
                loadImg.setImageResource(errorImgRes);
                ((TextView) mViewError.findViewById(R.id.tv_error_text)).setText(errorInfo);
                break;
        }
    }

    /**
     * Changes only the top padding, and does nothing before the error layout exists.
     */
    private void setPading(int height){
        if(mViewError!=null){
            mViewError.setPadding(0,height,0,0);
        }
    }

    /**
     * Visibility changes only between VISIBLE and GONE as needed; an INVISIBLE root becomes
     * VISIBLE when shown but stays INVISIBLE when hidden.
     */
    private void setRootShow(boolean isShow) {
        if (isShow) {
            if (mRootView.getVisibility() != View.VISIBLE) {
                mRootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRootView.getVisibility() == View.VISIBLE) {
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The button's listener and the stored one are cleared only once the error layout exists;
     * before that the stored listener is kept and attached on the next error state.
     */
    public void removeViewMoreClickListener(){
        if (mViewError != null) {
            if (mViewError.findViewById(R.id.tv_walk_around) != null) {
                mViewError.findViewById(R.id.tv_walk_around).setOnClickListener(null);
            }
            mViewMoreClickListener=null;
        }
    }

    /**
     * Stored so that each error state reattaches it, and also applied right away if the layout
     * already exists.
     */
    public void setViewMoreBtnClickListener(View.OnClickListener listener) {
        mViewMoreClickListener= listener;
        if (mViewError != null) {
            View view = mViewError.findViewById(R.id.tv_walk_around);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Stored for later error states and set on the error layout now if it exists; it fires only
     * while the layout is enabled.
     */
    public void setErrorClickListener(View.OnClickListener listener) {
        this.mErrorClickListener = listener;
        if (mViewError != null) {
            mViewError.setOnClickListener(listener);
        }
    }
}
