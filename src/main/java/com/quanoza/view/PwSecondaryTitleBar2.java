/*
 * Inflates the secondary title bar layout into itself and caches the back icon, cancel text, right
 * text, right image, progress indicator and bottom line. It routes their taps to listeners that
 * are set later. The back icon and the cancel text both call the single navigation listener, so
 * the left side behaves the same whichever one is showing. The setters switch which of these
 * children are visible. setFit grows the bar by the status bar height with matching top padding,
 * and can later restore the stored height.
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

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

public class PwSecondaryTitleBar2 extends FrameLayout {

    private OnMenuItemClickPwListener mListener;
    private OnNavigationBtnClickListener mNavigationClickListener;
    private TextView mTVRight;
    private OnMenuImgClickPwListener mImgListener;
    private ImageView mIMRight;
    private OnMenuLeftItemClickPwListener mLeftListener;
    private TextView mTVLeft;
    private ImageView mIVBack;
    private View mViewBottomLine;
    private View mProgress;
    private int mOriginHeight;

    public PwSecondaryTitleBar2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_secondary_title_bar, this);
        // During construction the layout params may still be null; this branch only logs which
        // case occurred.
        if (getLayoutParams() != null) {
            Logger.i(1, "height:" + getLayoutParams().height);
        } else {
            Logger.i(1, "layoutParams null");
        }

        mProgress = findViewById(R.id.progress_bar);
        mViewBottomLine = findViewById(R.id.view_title_bottom_line);
        mIVBack = (ImageView) findViewById(R.id.f_layout_back);
        mIVBack.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mNavigationClickListener != null) {
                    mNavigationClickListener.onNavigationClick(v);
                }
            }
        });

        mTVRight = (TextView) findViewById(R.id.tv_right);
        mTVRight.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null)
                    mListener.onClick(v);
            }
        });
        mTVLeft = (TextView) findViewById(R.id.tv_cancel);
        // The cancel text reuses the navigation listener, matching the back icon that
        // setTextCancel swaps it for.
        mTVLeft.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mNavigationClickListener != null) {
                    mNavigationClickListener.onNavigationClick(v);
                }
            }
        });
        mIMRight = (ImageView) findViewById(R.id.iv_right);
        mIMRight.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mImgListener != null) {
                    mImgListener.onClick(v);
                }
            }
        });
    }


    public void setTitle(String title) {
        // A null title is ignored and the previous text stays.
        if (title != null) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
            tvTitle.setText(title);
        }
    }

    public void setItemText(String item) {
        // A null item leaves the right text's visibility and content unchanged; otherwise the text
        // is revealed with the new value.
        if (item != null) {
            mTVRight.setVisibility(VISIBLE);
            mTVRight.setText(item);
        }
    }

    public void setTextCancel() {
        mTVLeft.setVisibility(VISIBLE);
        mIVBack.setVisibility(GONE);
    }

    public void setItemImg(int res) {
        mIMRight.setVisibility(VISIBLE);
        mIMRight.setBackgroundResource(res);
    }

    public void setItemEnable(boolean enable) {
        mTVRight.setEnabled(enable);
    }

    public boolean isItemEnabled() {
        return mTVRight.isEnabled();
    }

    /**
     * The progress indicator and the right text are exclusive: showing one hides the other.
     * Turning progress off reveals the right text even if setItemText was never called.
     */
    public void setProgress(boolean isProgress) {
        if (isProgress) {
            mProgress.setVisibility(VISIBLE);
            mTVRight.setVisibility(GONE);
        } else {
            mProgress.setVisibility(GONE);
            mTVRight.setVisibility(VISIBLE);
        }
    }

    public void disableBottomLine() {
        mViewBottomLine.setVisibility(GONE);
    }

    public void setOnItemClickListener(OnMenuItemClickPwListener listener) {
        this.mListener = listener;
    }

    public void setOnMenuImgClickPwListener(OnMenuImgClickPwListener listener) {
        this.mImgListener = listener;
    }

    public void setOnItemLeftClickListener(OnMenuLeftItemClickPwListener listener) {
        this.mLeftListener = listener;
    }

    public interface OnMenuItemClickPwListener {
        @Instrumented
        void onClick(View view);
    }

    public interface OnMenuImgClickPwListener {
        @Instrumented
        void onClick(View view);
    }

    public interface OnMenuLeftItemClickPwListener {
        @Instrumented
        void onClick(View view);
    }

    public interface OnNavigationBtnClickListener {
        void onNavigationClick(View view);
    }

    public void setOnNavigationBtnClickListener(OnNavigationBtnClickListener listener) {
        mNavigationClickListener = listener;
    }

    /**
     * Writes the same field as setOnNavigationBtnClickListener, so whichever is called last serves
     * both the back icon and the cancel text.
     */
    public void setOnNavigationTextClickListener(OnNavigationBtnClickListener listener) {
        mNavigationClickListener = listener;
    }

    // extends the bar under the status bar when fit, restores the original height otherwise
    public void setFit(boolean fit) {
        // Example: a 48px bar with a 24px status bar becomes 72px tall with 24px top padding,
        // which keeps its content below the status bar, while mOriginHeight keeps 48 for the
        // restore branch.
        int topHeight = DifWindowUtils.getStatusBarHeight(getContext().getApplicationContext());
        // getLayoutParams is dereferenced in both branches, so call this only once the bar has
        // layout params from its parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (fit) {
            // Zero top padding marks the bar as not yet fitted, so repeated fit calls add the
            // height only once.
            if (getPaddingTop() == 0) {
                mOriginHeight = layoutParams.height;
                layoutParams.height += topHeight;
                setLayoutParams(layoutParams);
                setPadding(0, topHeight, 0, 0);
            }
        } else if (getPaddingTop() != 0) {
            layoutParams.height = mOriginHeight;
            setLayoutParams(layoutParams);
            setPadding(0, 0, 0, 0);
        }
    }
}
