/*
 * A like button whose star shrinks while pressed and springs back with an overshoot on release or
 * cancel; when the liked state flips, the count slides between two stacked TextViews. setUp must
 * run first: it fills in the count and icons and enables the view, which starts disabled. A tap
 * sets a flag from the click listener. 100 ms after ACTION_UP, a runnable either passes the target
 * state to the callback's onShouldCheck or toggles the icon and count itself. A callback owner
 * applies the outcome through updateInfo.
 */
package com.quanoza.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

/**
 * 赞，封装了动画，计数/状态呈现。
 */
public class LikeLayout extends RelativeLayout {

    /**
     * Milliseconds for the press shrink; setUp also uses this value as a 200 px downward offset
     * for the second count.
     */
    private static final int DURATION_LIFT = 200;
    private static final int DURATION_REVERS = 300;
    private static final int STATE_NOT_RUNNING = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_REVERSING = 2;
    /**
     * Per instance, so each LikeLayout tracks its own animation. The count slide runs only while
     * it is STATE_REVERSING.
     */
    private int sAnimState = -1;

    private boolean isAllowDo = true;
    private LikeLayoutCallback mCallback;

    private ValueAnimator mVa;

    private TextView mTvCountPrimary;
    private TextView mTvCount2;
    /**
     * Distance the counts slide, measured on the first press as the primary text height plus 20
     * px, because the height is still 0 before layout.
     */
    private int mHeight;
    private ImageView mIvStar;

    private int mCurrentCount = -1;

    private View mViewNowShowing;
    private Context mContext;
    /**
     * 回调 onShouldCheck 时带上的标记
     */
    private String mTag;
    private boolean mIsNeedCheck;
    /*
    点击后置为 true，表示抬起时图标状态需要更新
     */
    private boolean mIsIcShouldUpdate;
    /**
     * Lets animation frames move the counts; it is cleared whenever the animator ends or is
     * cancelled.
     */
    private boolean mIsCountShoulrUpdate;

    private int mColorSelecting;
    private int mColorUnSelected;
    private int mResSelected;
    private int mResUnSelected;

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_like_btn, this);
        setEnabled(false);
        mTag = "";
        mIvStar = (ImageView) findViewById(R.id.iv_star);
        mTvCountPrimary = (TextView) findViewById(R.id.tv_count1);
        mTvCount2 = (TextView) findViewById(R.id.tv_count2);

        mTvCount2.setTranslationY(mHeight);
        initAnimator();

        // The click only records that the release should toggle; the toggle itself happens in the
        // delayed runnable posted on ACTION_UP.
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mIsIcShouldUpdate = true;
            }
        });

    }

    public void setUp(String cntStr, boolean isSelected, int resSelected, int resUnSelected, int textColorSelecting, int textColorUnSelected) {
        // The count string must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        mCurrentCount = Integer.parseInt(cntStr);
        this.mResSelected = resSelected;
        this.mResUnSelected = resUnSelected;
        this.mColorSelecting = textColorSelecting;
        this.mColorUnSelected = textColorUnSelected;

        if (isSelected) {
            mTvCountPrimary.setTextColor(textColorSelecting);
        } else {
            mTvCountPrimary.setTextColor(textColorUnSelected);
        }

        mTvCount2.setTranslationY(DURATION_LIFT);
        mTvCountPrimary.setText(cntStr);
        mTvCount2.setText(cntStr);
        setIvSelected(isSelected);
        setEnabled(true);

    }

    public void setCallback(LikeLayoutCallback callback) {
        this.mCallback = callback;
    }

    public void setCallback(String tag, LikeLayoutCallback callback) {
        this.mCallback = callback;
        this.mTag = tag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void updateInfo(boolean isSelected) {
        // Clears the pending-click flag so a runnable that has not yet run won't toggle again, and
        // turns on the count slide for the running spring-back.
        mIsIcShouldUpdate = false;
        mIsCountShoulrUpdate = true;
        setIvSelected(isSelected);
        updateCountText("trans_interplator_1", isSelected);
    }

    /**
     * One animator serves both directions: each frame scales the star to the animated value and
     * passes that value to updateCountView. End and cancel both reset the state and stop the count
     * slide.
     */
    private void initAnimator() {
        mVa = new ValueAnimator();
        mVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float amtValue = (float) animation.getAnimatedValue();
                mIvStar.setScaleX(amtValue);
                mIvStar.setScaleY(amtValue);
                updateCountView(amtValue);
            }
        });
        mVa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.i(1, "start!!");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sAnimState = STATE_NOT_RUNNING;
                mIsCountShoulrUpdate = false;
                Logger.i(1, "end!");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                sAnimState = STATE_NOT_RUNNING;
                mIsCountShoulrUpdate = false;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHeight <= 0) {
                    mHeight = mTvCountPrimary.getHeight() + 20;
                }

                doScale(mIvStar);
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger.i(1, "cancel");
                // Cancel springs the star back without toggling, and returns false without passing
                // the event to RelativeLayout.
                reverse();
                return false;

            case MotionEvent.ACTION_UP:

                Logger.i(1, "up");

                // The 100 ms delay lets the click listener, which View runs from its own ACTION_UP
                // handling in super.onTouchEvent below, set mIsIcShouldUpdate before this runnable
                // reads it.
                mIvStar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reverse runs first because cancelling the old animation clears
                        // mIsCountShoulrUpdate; setting the flag afterwards keeps the slide on for
                        // the new spring-back.
                        reverse();
                        if (mIsIcShouldUpdate) {
                            if (mCallback != null) {
                                // Passes the state the star would switch to; the icon and count
                                // stay unchanged until updateInfo is called.
                                mCallback.onShouldCheck(mTag, !isIvSelected());
                            } else {
                                mIsIcShouldUpdate = false;
                                mIsCountShoulrUpdate = true;
                                reverseIv();
                                updateCountText("trans_interplator_1", isIvSelected());
                            }
                        }
                    }
                }, 100);
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * Cancelling first lets a press during the spring-back shrink from the current scale, for
     * example from 0.6 down to 0 rather than from 1.
     */
    private void doScale(View v) {
        if (isAllowDo) {
            if (mVa.isRunning()) {
                mVa.cancel();
            }
            sAnimState = STATE_PLAYING;
            mVa.setFloatValues(mIvStar.getScaleX(), 0);
            mVa.setDuration(DURATION_LIFT);
            mVa.setInterpolator(new AccelerateDecelerateInterpolator());
            mVa.start();
        }
    }

    private void reverse() {
        Logger.i(1, "reverse!");
        if (mVa.isRunning()) {
            mVa.cancel();
        }
        mVa.setFloatValues(mIvStar.getScaleX(), 1.0f);
        mVa.setDuration(DURATION_REVERS);
        // Tension 2 makes the scale overshoot past 1.0 before settling, and the count slide
        // overshoots with it.
        mVa.setInterpolator(new OvershootInterpolator(2f));
        mVa.start();
        sAnimState = STATE_REVERSING;
        Logger.i(1, "isShouldChange:" + mIsIcShouldUpdate);
    }


    private void setIvSelected(boolean isSelected) {
        int res = isSelected ? mResSelected : mResUnSelected;
        mIvStar.setImageResource(res);
        mIvStar.setSelected(isSelected);
    }

    private boolean isIvSelected() {
        return mIvStar.isSelected();
    }

    private void reverseIv() {
        boolean isSelected = isIvSelected();
        setIvSelected(!isSelected);
    }

    /**
     * Slides the old count out and the new one in as scaleAmt rises toward 1. With mHeight 60 and
     * the star selected, the primary moves from 0 to -60 (up and out) and the second from 60 to 0.
     * When the star is unselected, both move down: the primary from 0 to 60 and the second from
     * -60 to 0.
     */
    private void updateCountView(float scaleAmt) {

        if (sAnimState == STATE_REVERSING && mIsCountShoulrUpdate) {
            if (isIvSelected()) {
                mTvCountPrimary.setTranslationY(-scaleAmt * mHeight);
                mTvCount2.setTranslationY(mHeight - mHeight * scaleAmt);
            } else {
                mTvCountPrimary.setTranslationY(mHeight * scaleAmt);
                mTvCount2.setTranslationY(mHeight * scaleAmt - mHeight);
            }
        }
    }

    private void updateCountText(String countId, boolean isSelected) {
        // The second view holds the latest count, so that value moves into the primary before the
        // second takes the new one.
        mTvCountPrimary.setText(mTvCount2.getText());
        int d = Integer.parseInt(mTvCountPrimary.getText().toString());
        // Selecting with both counts at 10 gives primary 10 and second 11; unselecting then gives
        // primary 11 and second 10. The incoming count takes the selecting colour when liked and
        // the unselected colour otherwise.
        if (isSelected) {
            String str = String.valueOf(d + 1);
            mTvCount2.setText(str);
            mTvCountPrimary.setTextColor(mColorUnSelected);
            mTvCount2.setTextColor(mColorSelecting);

        } else {
            String str = String.valueOf(d - 1);
            mTvCount2.setText(str);
            mTvCountPrimary.setTextColor(mColorSelecting);
            mTvCount2.setTextColor(mColorUnSelected);
        }
        if (mCallback != null) {
            mCallback.onStateUpdate(this, isIvSelected());
        }
    }

    /**
     * onShouldCheck receives the tag from setCallback or setTag and the state the user asked for;
     * onStateUpdate follows each count change.
     */
    public interface LikeLayoutCallback {
        void onShouldCheck(String object, boolean isIcShouldUpdate);

        void onStateUpdate(View v, boolean isSelected);
    }
}
