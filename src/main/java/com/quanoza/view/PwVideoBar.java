/*
 * Builds the overlay bar of a video player from one layout: a title, a background strip, a back
 * button, a share item and a full-screen toggle. Clicks on back go to the navigation listener,
 * while clicks on share and on full screen both go to the menu listener, and each handler checks
 * for null at click time. setPosition and resetPosition switch between two looks: title and
 * background hidden with dark icons, or shown with white icons. Each one also sets the toggle's
 * selection, which swaps its icon.
 */
package com.quanoza.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

public class PwVideoBar extends FrameLayout{

    private Context mContext;

    private ViewGroup mVLayoutBack;
    private View mItemShare;
    private OnMenuItemClickPwListener mListener;
    private onNavigationBtnClickListener mNavigationClickListener;
    private SelectableImageView mIvFullScreen;
    private TextView mTvTitle;
    private View mViewBg;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private boolean mIsLand;
    private ViewGroup mVLayoutShare;

    public PwVideoBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_title_video_bar,this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mVLayoutBack = (ViewGroup) findViewById(R.id.f_layout_back);
        mViewBg = findViewById(R.id.view_controller_bg_up);
        mVLayoutBack.setOnClickListener(new OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mNavigationClickListener != null) {
                    mNavigationClickListener.onNavigationBtnClick(v);
                }
            }
        });
        mItemShare = findViewById(R.id.f_layout_share);
        mItemShare.setOnClickListener(new OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onShareBtnCLick(v);
                }
            }
        });
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvFullScreen = (SelectableImageView) findViewById(R.id.iv_full_screen);
        // Only the selected drawable is set here. The normal one is the src that the two-argument
        // SelectableImageView constructor took from the layout, so the selected toggle shows the
        // narrow-screen icon and the unselected toggle shows that src.
        mIvFullScreen.setSelectSrc(R.drawable.icon_narrow_screen);
        mIvFullScreen.setOnClickListener(new OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onFullScreenBtnClick(v);
                }
            }
        });

        // The three clickable views are passed to the instance returned by
        // ViewPressHandler.getInstance().
        ViewPressHandler instance = ViewPressHandler.getInstance();
        instance.setTargetViews(mIvFullScreen,mItemShare,mVLayoutBack);
    }

    /**
     * Returns early when the toggle is missing, and skips the call when the visibility already
     * matches.
     */
    public void setFullScreenBtnVisible(int mIvFullScreenVisible){
        if (mIvFullScreen == null) {
            return;
        }
        if(mIvFullScreen.getVisibility() != mIvFullScreenVisible) {
            mIvFullScreen.setVisibility(mIvFullScreenVisible);
        }
    }

    /**
     * Hides the title and the background, shows dark back and share icons, and unselects the
     * toggle so it shows its normal src; resetPosition undoes each step.
     */
    public void setPosition(){
        mTvTitle.setVisibility(INVISIBLE);
        mViewBg.setVisibility(INVISIBLE);
        mIvBack.setImageResource(R.drawable.icon_back);
        mIvShare.setImageResource(R.drawable.icon_share);
        mIvFullScreen.setSelected(false);
    }
    /**
     * Shows the title and the background again, with white icons and a selected toggle that shows
     * the narrow-screen icon.
     */
    public void resetPosition(){
        mTvTitle.setVisibility(VISIBLE);
        mViewBg.setVisibility(VISIBLE);
        mIvBack.setImageResource(R.drawable.icon_back_white);
        mIvShare.setImageResource(R.drawable.icon_share_white);
        mIvFullScreen.setSelected(true);
    }

    /**
     * Looks up tv_title again instead of using mTvTitle; both are the same view from the inflated
     * layout.
     */
    public void setTitle(String title) {
        ((TextView)findViewById(R.id.tv_title)).setText(title);
    }

    public void setOnItemClickListener(OnMenuItemClickPwListener listener){
        mListener = listener;
    }

    public void setOnNavigationBtnClickListener(onNavigationBtnClickListener listener){
        mNavigationClickListener = listener;
    }

    /**
     * Sets the share item's visibility directly, without comparing it to the current value.
     */
    public void setShareVisibility(int visibility) {
        mItemShare.setVisibility(visibility);
    }

    public interface OnMenuItemClickPwListener {
        void onShareBtnCLick(View v);

        void onFullScreenBtnClick(View v);
    }

    public interface onNavigationBtnClickListener {
        void onNavigationBtnClick(View v);
    }
}
