/*
 * Draws an on/off switch from four bitmaps (an on and an off track, an on and an off knob) and
 * lets the user flip it by tapping or dragging. onTouchEvent turns finger travel since ACTION_DOWN
 * into mMoveDeltX, clamped to mMoveLength. onDraw then picks the bitmaps and the knob position
 * from mSwitchOn and that offset. On ACTION_UP, a tap or a drag of at least half the track flips
 * mSwitchOn and notifies the listener, while shorter drags snap back. setChecked and toggle change
 * the state without notifying anyone, and setEnabled dims the view and stops touch handling.
 */
package com.tornevik.portal.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.daldenix.utils.Logger;
import com.quanoza.R;

/**
 * 嵌套式的滑动开关，类似ios上的开关<br>
 */

public class PushSlideSwitchView extends View {

    private float mCurrentX = 0;
    /**
     * Starts on, so a new switch draws in the on position until setChecked is called.
     */
    private boolean mSwitchOn = true;
    private float mLastX = 0;
    private Rect mDest = null;
    /**
     * Positive means rightward travel; touch handling clamps it to plus or minus mMoveLength and
     * sets it back to 0 whenever a gesture ends or is cancelled.
     */
    private int mMoveDeltX = 0; // 从本次滑动开始到手指抬起为止，滑动的位移
    private Bitmap mSwitchBgSeleted = null;
    private Bitmap mSwitchBgUnseleted = null;
    private Bitmap mSwitchBallSeleted = null;
    private Bitmap mSwitchBallUnseleted = null;
    private Paint mPaint = null;
    /**
     * Full knob travel in pixels, set in init from the bitmap widths; half of it is the flip
     * threshold.
     */
    private int mMoveLength;
    private OnSwitchChangedListener switchListener = null;
    /**
     * Set when a drag heads toward the side the switch is already on; it is cleared only on
     * ACTION_UP of a drag that ends with a zero offset.
     */
    private boolean mFlag = false;
    private boolean mEnabled = true;
    private final int MAX_ALPHA = 255;
    /**
     * Alpha of the layer that onDraw paints into: 255 when enabled, 127 when disabled.
     */
    private int mAlpha = MAX_ALPHA;
    /**
     * Becomes true once the finger has travelled more than 5 px, which makes ACTION_UP treat the
     * gesture as a drag instead of a tap.
     */
    private boolean mIsScrolled = false;
    /**
     * Left x of the track bitmap, set to 7 in init.
     */
    private int place = 0;

    public PushSlideSwitchView(Context context) {
        this(context, null);
    }

    public PushSlideSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushSlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Decodes the four bitmaps; all sizes below are taken only from the on-state track and knob.
     */
    public void init() {
        mSwitchBgSeleted = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_bg_on);
        mSwitchBgUnseleted = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_bg_off);
        mSwitchBallSeleted = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_button_on);
        mSwitchBallUnseleted = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_button_off);

        // Example: a 100 px track and a 40 px knob give 100 - 40 + 20 = 80 px of travel, so a drag
        // of 40 px or more flips the switch.
        mMoveLength = mSwitchBgSeleted.getWidth()
                - mSwitchBallSeleted.getWidth() + 20;
        // Bounds of the offscreen layer in onDraw; with CLIP_TO_LAYER_SAVE_FLAG nothing outside
        // this rectangle is shown.
        mDest = new Rect(0, 0, mSwitchBgSeleted.getWidth() + 45,
                mSwitchBallSeleted.getHeight());

        place = 7;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(MAX_ALPHA);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Ignores the parent's measure specs and always reports track width + 16 by knob height, e.g.
     * 116 x 40 for a 100 px track and a 40 px knob.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mSwitchBgSeleted.getWidth() + 16,
                mSwitchBallSeleted.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Everything is drawn into a layer composited at mAlpha, which is how setEnabled(false)
        // dims the whole switch at once.
        canvas.saveLayerAlpha(new RectF(mDest), mAlpha,
                Canvas.MATRIX_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // In the off state only a rightward offset moves the knob; a zero or negative offset
        // leaves it at rest at x = 3.
        if (!mSwitchOn) {
            // 此时开关状态为OFF
            if (mMoveDeltX > 0) {
                // The knob is drawn at x = mMoveDeltX, and past half the travel the on bitmaps are
                // shown as a preview of the flip; e.g. with 80 px of travel, an offset of 50 draws
                // the on track and knob at x 50.
                if (mMoveDeltX < (mMoveLength / 2)) {  // 滑块在左半轨道
                    // 绘制背景
                    canvas.drawBitmap(mSwitchBgUnseleted, place,
                            (mSwitchBallSeleted.getHeight() - mSwitchBgSeleted
                                    .getHeight()) / 2 - 4, null);
                    // 绘制滑块
                    canvas.drawBitmap(mSwitchBallUnseleted, mMoveDeltX, 0, null);
                } else { // 滑块在右半轨道

                    // 绘制背景
                    canvas.drawBitmap(mSwitchBgSeleted,
                            place,
                            (mSwitchBallSeleted.getHeight() - mSwitchBgSeleted
                                    .getHeight()) / 2 - 2, null);
                    // 绘制滑块
                    canvas.drawBitmap(mSwitchBallSeleted, mMoveDeltX, 0, null);
                }
            } else {// mMoveDeltX <= 0
                // 绘制背景
                canvas.drawBitmap(mSwitchBgUnseleted, place,
                        (mSwitchBallSeleted.getHeight() - mSwitchBgSeleted
                                .getHeight()) / 2 - 4, null);
                // 绘制滑块
                canvas.drawBitmap(mSwitchBallUnseleted, 3, 0, null);
            }
        } else {// 此时开关状态为ON
            // In the on state the knob rests at x = track width - knob width + 15 (55 for 100 and
            // 40), and only a leftward offset moves it.
            if (mMoveDeltX < 0) {
                // Example: with track 100 and knob 40, an offset of -20 (under half of 80) draws
                // the on knob at 100 - 40 - 20 - 2 = 38, while -50 switches to the off bitmaps at
                // 100 - 40 - 50 + 5 = 15.
                if (Math.abs(mMoveDeltX) < (mMoveLength / 2)) { // 滑块在右半轨道
                    // 绘制背景
                    canvas.drawBitmap(mSwitchBgSeleted, place,
                            (mSwitchBallSeleted.getHeight() - mSwitchBgSeleted
                                    .getHeight()) / 2 - 4, null);
                    // 绘制滑块
                    canvas.drawBitmap(mSwitchBallSeleted,
                            mSwitchBgSeleted.getWidth()
                                    - mSwitchBallSeleted.getWidth()
                                    + mMoveDeltX - 2, 0, null);
                } else { // 滑块在左半轨道

                    // 绘制背景
                    canvas.drawBitmap(mSwitchBgUnseleted,
                            place, (mSwitchBallSeleted.getHeight() - mSwitchBgSeleted
                                    .getHeight()) / 2 - 4, null);
                    // 绘制滑块
                    canvas.drawBitmap(mSwitchBallUnseleted,
                            mSwitchBgSeleted.getWidth()
                                    - mSwitchBallSeleted.getWidth()
                                    + mMoveDeltX + 5, 0, null);
                }
            } else {// mMoveDeltX >=0
                // 绘制背景
                canvas.drawBitmap(mSwitchBgSeleted, place,
                        (mSwitchBallSeleted.getHeight() - mSwitchBgSeleted
                                .getHeight()) / 2 - 4, null);
                // 绘制滑块
                canvas.drawBitmap(mSwitchBallSeleted, mSwitchBgSeleted
                        .getWidth() - mSwitchBallSeleted.getWidth() + 15, 0,
                        null);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch ignores touches but still consumes them, since the method returns true
        // either way.
        if (mEnabled) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    // Only the start x is kept, so each move measures from here and not from the
                    // previous move event.
                    mLastX = event.getX();
                    break;

                case MotionEvent.ACTION_MOVE: {
                    mCurrentX = event.getX();
                    mMoveDeltX = (int) (mCurrentX - mLastX);

                    Logger.i(2,"mMoveDeltX = " + mMoveDeltX);

                    // Travel over 5 px in either direction marks the whole gesture as a drag, even
                    // if the finger comes back.
                    if (Math.abs(mMoveDeltX) > 5){
                        mIsScrolled = true;
                    }
                    // && binds tighter than ||, so this reads (on and moving right) or (off and
                    // moving left); such drags are zeroed so the knob stays put, e.g. an on switch
                    // dragged 30 px right ends with offset 0 and does not flip.
                    if (mSwitchOn && mMoveDeltX > 0 || !mSwitchOn && mMoveDeltX < 0) {
                        mFlag = true;
                        mMoveDeltX = 0;
                    }
                    // Clamps the offset so the knob cannot pass the end of the track, e.g. +95
                    // becomes +80 with 80 px of travel.
                    if (Math.abs(mMoveDeltX) > mMoveLength) {
                        mMoveDeltX = mMoveDeltX > 0 ? mMoveLength : -mMoveLength;

                    }
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // A tap flips the state no matter where on the switch the finger landed.
                    if (!mIsScrolled) {
                        // This value is set back to 0 below before onDraw runs, because invalidate
                        // only schedules a redraw, so the view draws at the new state's rest
                        // position.
                        mMoveDeltX = mSwitchOn? mMoveLength : -mMoveLength;
                        Logger.i(2,"mMoveDeltX= " + mMoveDeltX);
                        mSwitchOn = ((!mSwitchOn) ? true : false);
                        if (switchListener != null) {
                            switchListener.onSwitchChange(this, mSwitchOn);
                        }
                        invalidate();
                        mMoveDeltX = 0;
                    }else{
                        mIsScrolled = false;
                        // Less than half the travel snaps back with no change, e.g. offsets 1 to
                        // 39 with 80 px of travel; integer division also makes the threshold 40
                        // for a travel of 81.
                        if (Math.abs(mMoveDeltX) > 0 && Math.abs(mMoveDeltX) < mMoveLength / 2) {
                            mMoveDeltX = 0;
                            invalidate();
                        }else if (Math.abs(mMoveDeltX) >= mMoveLength / 2
                                && Math.abs(mMoveDeltX) <= mMoveLength) {
                            // At or over half the track the state flips and the listener is notified, as
                            // with a tap.
                            mMoveDeltX = mMoveDeltX > 0 ? mMoveLength : -mMoveLength;
                            mSwitchOn = ((!mSwitchOn) ? true : false);
                            if (switchListener != null) {
                                switchListener.onSwitchChange(this, mSwitchOn);
                            }
                            invalidate();
                            mMoveDeltX = 0;
                        } else if (mMoveDeltX == 0) {//mFlag==true说明滑动开关的状态和滑动的方向一致，
                            // 且mFlag置false，此时不改变滑动开关状态
                            if (mFlag){
                                // Reached by drags zeroed at the move step because they went
                                // toward the current side; only the flag is cleared and the state
                                // stays as it was.
                                mMoveDeltX = 0;
                                mFlag = false;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel drops the offset and the drag flag without flipping or notifying;
                    // mFlag is left as it is.
                    mMoveDeltX = 0;
                    mIsScrolled = false;
                    break;
            }
            // Redraws after every handled event, including down and cancel.
            invalidate();
        }

        return true;
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops notifications.
     */
    public void setOnChangeListener(OnSwitchChangedListener listener) {
        this.switchListener = listener;
    }

    /**
     * Called with the new state after a tap or a drag flips the switch; setChecked and toggle do
     * not call it.
     */
    public interface OnSwitchChangedListener {
        public void onSwitchChange(PushSlideSwitchView switchView,
                                   boolean isChecked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
        // 127 is about half of 255, and onDraw uses it as the layer alpha.
        this.mAlpha = enabled ? 255 : 127;
        Log.d("enabled", enabled ? "true" : "false");
        super.setEnabled(enabled);
        invalidate();
    }

    /**
     * Goes through setChecked, so no listener is notified.
     */
    public void toggle() {
        setChecked(!this.mSwitchOn);
    }

    public void setChecked(boolean checked) {
        // Changes only the state: any offset already in progress is kept, and no listener is
        // called.
        this.mSwitchOn = checked;
        invalidate();
    }
}
