/*
 * Horizontal scroll view with an overscroll pull. When the content is at an edge, dragging moves
 * the first child at half the finger distance by laying it out directly. On release, the child
 * springs back to the bounds recorded at layout time. A leftward pull also widens an ArcView and
 * shifts a TextView. Beyond 300 px of offset, the text changes to "释放加载" and lifting the finger
 * fires loadmore. setTv must be called before any drag, because the move path casts and edits both
 * views' layout params. The optional ScrollViewListener is told on each move and release whether
 * the gesture counts as a scroll, judged by drag angle, duration, and distance.
 */
package com.quanoza.view.hori_more;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.quanoza.ViewListener.ScrollViewListener;

public class ReboundScrollView extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener = null;

    // 回弹动画时长
    private final static int ANIM_TIME = 300;

    // 按下时的坐标

    private float startX, startY;
    // 拉动比率
    private final static float MOVE_FACTOR = .5f;
    /**
     * Set from the first child in onFinishInflate. While it is null, every touch goes straight to
     * the default handling.
     */
    private View contentView;
    /**
     * Rest bounds from the last layout. Drag offsets are added to these, and the spring-back
     * returns to them.
     */
    private Rect originalRect = new Rect();
    /**
     * canPullDown is true at the left edge and canPullUp at the right edge. Both are recomputed on
     * ACTION_DOWN, and during moves until one holds.
     */
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    private boolean isMoved = false;
    /**
     * Set while the pull is past the threshold; loadmore fires only if it is still set at
     * ACTION_UP.
     */
    private boolean isLoad = false;
    /**
     * At the threshold, the TextView's left margin is pinned at -85 (half of 170). MAX_TRANLATE2
     * is both the offset threshold and the cap on the arc width.
     */
    private int MAX_TRANLATE = 170;
    private int MAX_TRANLATE2 = 300;
    private TextView tv;
    private ArcView myView;
    private long mStartTime;
    private long mEndTime;
    private float endX;

    private LoadMoreListener listener;

    public interface LoadMoreListener {
        void loadmore();
    }

    public void setLoadMoreListener(LoadMoreListener l) {
        this.listener = l;
    }

    /**
     * view must be a TextView inside a LinearLayout, and arcView must sit inside a RelativeLayout,
     * because their layout params are cast to those types.
     */
    public void setTv(View view, ArcView arcView) {
        myView = arcView;
        tv = (TextView) view;
    }

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Only children present at inflation are seen; a child added later in code leaves
        // contentView null and disables the pull.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候记录坐标
                mStartTime = System.currentTimeMillis();

                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mEndTime = System.currentTimeMillis();
                endX = ev.getX();

                Logger.i("ReboundScroll", "eee = " + (mEndTime - mStartTime));
                Logger.i("ReboundScroll", "fff = " + (endX - startX));
                // Gesture duration picks the third onScroll argument. A press under 100 ms passes
                // true whatever the distance. A longer press passes true only if it moved 10 px or
                // less, so 200 ms with 40 px of movement passes false.
                long l = mEndTime - mStartTime;

                if (scrollViewListener != null) {
                    if (l > 100) {
                        if (Math.abs(endX - startX) > 10)
                            scrollViewListener.onScroll(this, false, false);
                        else
                            scrollViewListener.onScroll(this, false, true);
                    } else {
                        scrollViewListener.onScroll(this, false, true);
                    }
                }
                // Spring-back happens only after a drag displaced the content. With an original
                // left of 0 and an offset of -100, the animation runs from delta -100 to 0 while
                // the child is already laid out back at its rest bounds.
                if (isMoved) {
                    // ACTION_CANCEL still springs back but never triggers loadmore.
                    if (listener != null && isLoad && ev.getAction() == MotionEvent.ACTION_UP) {
                        listener.loadmore();
                    }
                    TranslateAnimation anim1 = new TranslateAnimation(
                            contentView.getLeft(), originalRect.left, 0, 0);
                    anim1.setDuration(ANIM_TIME);
                    contentView.startAnimation(anim1);
                    contentView.layout(originalRect.left, originalRect.top,
                            originalRect.right, originalRect.bottom);


                    translateAnim(tv);
                    translateAnim(myView);
                    canPullDown = false;
                    canPullUp = false;
                    isMoved = false;
                    isLoad = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Until an edge is reached, startX keeps following the finger, so the pull offset
                // is measured from the point where the edge was hit.
                if (!canPullDown && !canPullUp) {
                    startX = ev.getX();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                    break;
                }
                float nowX = ev.getX();
                int deltaX = (int) (nowX - startX);
                // The content moves for a rightward drag at the left edge, a leftward drag at the
                // right edge, or any direction when both hold, as with content narrower than the
                // view.
                boolean shouldMove = (canPullDown && deltaX > 0)
                        || (canPullUp && deltaX < 0) || (canPullUp && canPullDown);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        tv.getLayoutParams();
                if (shouldMove) {
                    // Half the finger distance: a 400 px leftward drag gives an offset of -200, so
                    // the threshold of -300 needs more than 600 px.
                    int offset = (int) (deltaX * MOVE_FACTOR);
                    contentView.layout(originalRect.left + offset,
                            originalRect.top, originalRect.right + offset,
                            originalRect.bottom);
                    isMoved = true;
                    if (offset < 0) {
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)
                                myView.getLayoutParams();
                        // At offset -200 the else branch sets the text margin to -66 (integer
                        // division), the arc width to 200, and its right margin to -100. Past
                        // -300, these stay at -85, 300 and -150.
                        if (offset < -MAX_TRANLATE2) {
                            tv.setText("释放加载");
                            layoutParams.setMargins(0 - MAX_TRANLATE / 2, 0, 0, 0);
                            params2.width = Math.abs(MAX_TRANLATE2);
                            params2.setMargins(0, 0,
                                    0 - MAX_TRANLATE2 / 2, 0);
                            isLoad = true;
                        } else {
                            tv.setText("更多");
                            layoutParams.setMargins(offset / 3, 0, 0, 0);
                            params2.width = Math.abs(offset);
                            params2.setMargins(0, 0, offset / 2, 0);
                            isLoad = false;
                        }
                        tv.setLayoutParams(layoutParams);
                    }

                    float nowY = ev.getY();
                    int tanY = Math.abs((int) (nowY - startY));
                    // deltaX over this length is the cosine of the drag angle. For deltaX 100 and
                    // a vertical move of 20, it is about 0.98, or about 11 degrees, which is under
                    // 30. With no movement at all, this is 0/0, i.e. NaN, and arccos returns 90.
                    double tanXY = Math.sqrt(tanY * tanY + deltaX * deltaX);


                    // Under 30 degrees means a near-rightward drag, and 150 to 210 a near-leftward
                    // one; both report a scroll. Otherwise a scroll is reported only when the
                    // offset is non-zero.
                    if (arccos(deltaX / tanXY) < 30 ||
                            (arccos(deltaX / tanXY) > 150 && arccos(deltaX / tanXY) < 210) ||
                            arccos(deltaX / tanXY) > 330) {
                        if (scrollViewListener != null) {
                            scrollViewListener.onScroll(this, true, false);
                        }
                    } else {
                        if (scrollViewListener != null) {
                            if (Math.abs(offset) > 0) {
                                scrollViewListener.onScroll(this, true, false);
                            } else {
                                scrollViewListener.onScroll(this, false, false);
                            }
                        }
                    }

                    // Consuming the event keeps the underlying scroll view from scrolling while
                    // the content is being pulled.
                    handled = true;
                }
                break;
            default:
                break;
        }
        if (handled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Animates a value from 1 down to 0 and multiplies the current margin or width by it on every
     * frame, so the shrink compounds. For example, a margin of -90 becomes -81 at 0.9 and then
     * about -64 at 0.8. The branch acts on the tv and myView fields, choosing by the type of the
     * view passed in.
     */
    private void translateAnim(final View view) {
        //属性动画
        ObjectAnimator an = ObjectAnimator.ofFloat(view,
                "zzz", 1.0f, 0.0f).setDuration(ANIM_TIME);
        an.start();
        an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                if (view instanceof TextView) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                            tv.getLayoutParams();
                    layoutParams.setMargins((int) (layoutParams.leftMargin * cVal), 0, 0, 0);
                    // Resets the label, which may still read "释放加载" from a pull past the
                    // threshold.
                    tv.setText("更多");
                    tv.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)
                            myView.getLayoutParams();
                    params2.width = (int) (params2.width * cVal);
                    params2.setMargins(0, 0, (int) (params2.rightMargin * cVal), 0);
                }
            }
        });
    }

    private boolean isCanPullDown() {
        // scrollX 0 is the left edge. The second clause also holds when the content is narrower
        // than the viewport plus scroll: content 300, view 400 and scroll 0 gives true.
        return getScrollX() == 0 || contentView.getWidth() < getWidth() + getScrollX();
    }

    private boolean isCanPullUp() {

        // The right edge: content 1000, view 400 and scroll 600 gives 1000 <= 1000, true.
        return contentView.getWidth() <= getWidth() + getScrollX();
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 用二分法根据余弦值 a 求角度，比如余弦值为0.5, 则 a = 0.5
     * a 不在 (-1, 1) 内时直接返回 90
     * @param a 余弦值
     * @return 角度
     */
    private double arccos(double a) {
        // Bisection over 0 to 180 degrees, where cosine falls steadily. It stops once the bracket
        // is under 1e-5 degrees, about 25 halvings; for 0.5 it settles near 60.
        double y = 90, min = 0, max = 180;
        // 输入的数值必须在 -1到1 之间
        if (a < 1 && a > -1) {
            // 使用二分查找计算余弦值
            do {
                // If the cosine at y is still at least a, the angle lies at or above y, so y
                // becomes the lower bound. The second test may then halve again in the same pass.
                if (Math.cos(y * Math.PI / 180) >= a) {
                    min = y;
                    y = (min + max) / 2;

                }

                if (Math.cos(y * Math.PI / 180) <= a) {
                    max = y;
                    y = (min + max) / 2;
                }
            } while (Math.abs(min - max) > 0.00001);
        }

        return y;
    }

}
