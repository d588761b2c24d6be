/*
 * Adapts two lists of ChannelEntity into one grid with a header before each section, moving items
 * between the sections on tap and reordering the first section by drag. Adapter positions run 0
 * for the first header, 1 to M for the first list, M+1 for the second header, then the second
 * list, where M is the first list's size. Taps change the lists first and then notify RecyclerView
 * of the move. One tap case defers that notification, so every tap first flushes any pending one.
 * Drags start through the shared ItemTouchHelper, and onItemMove reorders the first list.
 */
package com.quanoza.home.sublabel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

import java.util.ArrayList;
import java.util.List;

public class SubLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnItemMoveListener {
    /**
     * With M=3 first items and 4 second items, position 0 is TYPE_MY_CHANNEL_HEADER, 1-3 are
     * TYPE_MY, 4 is TYPE_OTHER_CHANNEL_HEADER and 5-8 are TYPE_OTHER, and getItemCount is 9.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * Subtracted from an adapter position to get a first-list index, since only the first header
     * comes before that list.
     */
    private static final int COUNT_PRE_MY_HEADER = 1;//头部个数

    /**
     * Rows ahead of the second list besides the first list's items: both headers. A second-list
     * index is position - M - 2.
     */
    private static final int COUNT_PRE_OTHER_HEADER = 2;

    private LayoutInflater mInflater;
    /**
     * The caller's lists are stored without copying, so every change here also changes the lists
     * the caller passed in.
     */
    private List<ChannelEntity> mMyChannelItems;
    private List<ChannelEntity> mOtherChannelItems;
    private OnMyChannelItemClickListener mChannelItemClickListener;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Time of the last ACTION_DOWN on a first-section item, reset to 0 on up or cancel. The touch
     * listener compares it with SPACE_TIME.
     */
    private long startTime;

    /**
     * 平移动画及延迟刷新的时长
     */
    private static final long ANIM_TIME = 360;
    /**
     * Posts the deferred move notification on the thread that created the adapter. pendingMove
     * holds that one runnable, or null when none is waiting.
     */
    private Handler delayHandler = new Handler();
    private Runnable pendingMove;

    /**
     * A press must last over 100 ms before a move starts a drag, so quick taps still reach the
     * click listener.
     */
    private static final long SPACE_TIME = 100;
    private SubLabelAdapter.OnclickListener listeners;

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mChannelItemClickListener = listener;
    }

    private boolean isEditMode = true;

    public void setOnclickListener(OnclickListener listener) {
        this.listeners = listener;
    }

    /**
     * Notified after each item tap in either section, once the move has been applied.
     */
    interface OnclickListener {
        void onClicks();
    }

    interface OnMyChannelItemClickListener {
        void onItemClick(View v, int postion);
    }


    private List<ChannelEntity> changeList = new ArrayList<>();

    public SubLabelAdapter(Context context, ItemTouchHelper helper,
                        List<ChannelEntity> mMyChannelItems,
                        List<ChannelEntity> mOtherChannelItems) {
        mInflater = LayoutInflater.from(context);
        this.mItemTouchHelper = helper;
        this.mMyChannelItems = mMyChannelItems;
        this.mOtherChannelItems = mOtherChannelItems;
    }


    @Override
    public int getItemViewType(int position) {
        // Position M+1 is tested before the range check, so when M is 0, position 1 is the second
        // header rather than a first-list item.
        return position == 0 ? TYPE_MY_CHANNEL_HEADER :
                position == mMyChannelItems.size() + 1 ? TYPE_OTHER_CHANNEL_HEADER :
                        (position > 0 && position < mMyChannelItems.size() + 1 ? TYPE_MY : TYPE_OTHER);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                view = mInflater.inflate(R.layout.item_other_channel_header, parent, false);
                ((TextView) view.findViewById(R.id.tv_names)).setText("我的订阅");
                holder = new MyChannelHeaderViewHolder(view);
                break;

            case TYPE_OTHER_CHANNEL_HEADER:
                view = mInflater.inflate(R.layout.item_other_channel_header2, parent, false);
                ((TextView) view.findViewById(R.id.tv_names)).setText("热门主题");
                holder = new HotChannelHeaderViewHolder(view);
                break;

            case TYPE_MY:
                view = mInflater.inflate(R.layout.item_my_type, parent, false);
                // Listeners are attached once per created holder and read getAdapterPosition at
                // event time, because a holder's position changes as items move.
                final MyViewHolder myHolder = new MyViewHolder(view);
                myHolder.textView.setSelected(true);
                //点击事件
                myHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(final View v) {
                        VdsAgent.onClick(this, v);
                        // Flushing first makes RecyclerView's positions agree with the lists
                        // before this tap reads its own position.
                        flushPendingMove();
                        final int position = myHolder.getAdapterPosition();
                        // In edit mode a tap moves the item to the front of the second section.
                        // Otherwise it is reported to mChannelItemClickListener with a first-list
                        // index.
                        if (isEditMode) {//编辑状态
                            final RecyclerView parent2 = (RecyclerView) parent;
                            View targetView = parent2.getLayoutManager().findViewByPosition(mMyChannelItems.size() + 2);
                            View currentView = parent2.getLayoutManager().findViewByPosition(position);
                            int targetX, targetY;
                            if (parent2.indexOfChild(targetView) >= 0) {//说明可见
                                RecyclerView.LayoutManager manager = parent2.getLayoutManager();
                                int spanCount = ((GridLayoutManager) manager).getSpanCount();
                                if ((mMyChannelItems.size() - 1) % spanCount == 0) {//需要换行
                                    targetView = parent2.getLayoutManager().findViewByPosition(mMyChannelItems.size() + 2 - 1);
                                    targetX = targetView.getLeft();
                                    targetY = targetView.getTop();
                                } else {
                                    targetX = targetView.getLeft();
                                    targetY = targetView.getTop();
                                }
                                moveMyToOther(myHolder);
                            } else {
                                moveMyToOther(myHolder);
                            }
                        } else {
                            mChannelItemClickListener.onItemClick(v, position - COUNT_PRE_MY_HEADER);
                        }
                        // Runs after every tap once the move is done. The activity uses it to send
                        // logged-out users to login.
                        listeners.onClicks();
                    }
                });
                //按住后移动开始拖拽
                myHolder.textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        //按下超过SPACE_TIME后再移动，才调用mItemTouchHelper.startDrag
                        if (!isEditMode) {
                            return false;
                        }
                        // Every case returns false, leaving the event unconsumed so a short tap
                        // still produces a click.
                        switch (MotionEventCompat.getActionMasked(ev)) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                // Each MOVE after 100 ms calls startDrag. For example, DOWN at t=0
                                // and MOVE at t=150 starts the drag, but a MOVE at t=80 does not.
                                if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                    mItemTouchHelper.startDrag(myHolder);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                startTime = 0;
                                break;
                        }
                        return false;
                    }
                });

                holder = myHolder;
                break;

            case TYPE_OTHER:
                view = mInflater
                        .inflate(R.layout.item_other_type, parent, false);
                final OtherViewHolder otherHolder = new OtherViewHolder(view);
                // Second-section items use the unselected state, and first-section items use the
                // selected one.
                otherHolder.textView.setSelected(false);
                otherHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Same flush as for first-section taps, for the same reason.
                        flushPendingMove();
                        final RecyclerView parent2 = (RecyclerView) parent;
                        RecyclerView.LayoutManager manager = parent2.getLayoutManager();
                        final int currentPiosition = otherHolder.getAdapterPosition();
                        int targetX, targetY;
                        final View currentView = manager.findViewByPosition(currentPiosition);
                        View targetView = manager.findViewByPosition((mMyChannelItems.size() - 1) + 1);
                        // targetView is position M, the first list's last item (the first header
                        // when M is 0). When it is not on screen, the move is notified at once.
                        if (parent2.indexOfChild(targetView) >= 0) {//判断该targetView是不是在parent2内部
                            targetX = targetView.getLeft();
                            targetY = targetView.getTop();
                            int targetPosition = (mMyChannelItems.size() - 1) + 2;
                            GridLayoutManager manager1 = (GridLayoutManager) manager;
                            int spanCount = manager1.getSpanCount();//列表共多少列

                            if ((targetPosition - 1) % spanCount == 0) {//新位置在下一行的第一个
                                //获取下一行第一个位置的view
                                targetView = manager.findViewByPosition(targetPosition);
                                targetX = targetView.getLeft();
                                targetY = targetView.getTop();
                            } else {
                                targetX = targetView.getLeft() + targetView.getWidth();//目标位置的x为前一个item的右侧
                                if (manager1.findLastVisibleItemPosition() == getItemCount() - 1) {
                                    if ((getItemCount() - 1 - mMyChannelItems.size() - 2) % spanCount == 0) {   //其他频道最后一行只有一个item
                                        int firstVisiblePostion = manager1.findFirstVisibleItemPosition();
                                        if (firstVisiblePostion == 0) {
                                            if (manager1.findFirstCompletelyVisibleItemPosition() != 0) {
                                                int offset = -parent2.getChildAt(0).getTop() - parent2.getPaddingTop();
                                                targetY = targetView.getTop() + offset;
                                            }
                                        } else {
                                            targetY = targetView.getTop() + targetView.getHeight();
                                        }
                                    }
                                } else {
                                    //最后一个item不可见
                                    System.out.println("current--No");
                                }
                            }
                            // The delayed path is chosen only when the tapped item is the last
                            // visible one, and neither its second-list index (position - M - 2)
                            // nor M is a multiple of spanCount. For example, with M=4 and
                            // spanCount 3, a tap on position 8 gives index 2, and both 2 and 4
                            // leave remainders, so notification waits ANIM_TIME.
                            if (currentPiosition == manager1.findLastVisibleItemPosition()) {
                                if (!((currentPiosition - mMyChannelItems.size() - 2) % spanCount == 0 ||
                                        (targetPosition - 1) % spanCount == 0)) {
                                    moveOtherToMyWithDelay(otherHolder);
                                } else {
                                    moveOtherToMy(otherHolder);
                                }
                            } else {
                                moveOtherToMy(otherHolder);
                            }

                        } else {
                            moveOtherToMy(otherHolder);
                        }
                        listeners.onClicks();
                    }
                });
                holder = otherHolder;
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Positions map back to list indices here: first-list index = position - 1 and second-list
        // index = position - M - 2. For example, with M=3, position 6 binds second-list index 1.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.textView.setText(mMyChannelItems.get(position - COUNT_PRE_MY_HEADER).getName());
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder viewHolder = (OtherViewHolder) holder;
            viewHolder.textView.setText(mOtherChannelItems.get(
                    position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER).getName());
        } else if (holder instanceof MyChannelHeaderViewHolder) {
            MyChannelHeaderViewHolder myChannelHeaderViewHolder = (MyChannelHeaderViewHolder) holder;
            // Headers are rebound after moves that empty or refill a section, which collapses or
            // restores them here.
            if (mMyChannelItems.size() == 0) {
                myChannelHeaderViewHolder.setVisibility(false);
            } else {
                myChannelHeaderViewHolder.setVisibility(true);
            }
        } else if (holder instanceof HotChannelHeaderViewHolder) {
            HotChannelHeaderViewHolder hotChannelHeaderViewHolder = (HotChannelHeaderViewHolder) holder;
            if (mOtherChannelItems.size() == 0) {
                hotChannelHeaderViewHolder.setVisibility(false);
            } else {
                hotChannelHeaderViewHolder.setVisibility(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both headers are always counted, even when both lists are empty, so the count is never
        // below 2.
        return mMyChannelItems.size() + mOtherChannelItems.size() + 2;
    }

    private void startAnimation(RecyclerView recyclerView, final View currentView, float targetX, float targetY) {
        final ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        final ImageView mirrorView = addMirrorView(viewGroup, recyclerView, currentView);
        Animation anim = getTranslateAnimator(targetX - currentView.getLeft(), targetY - currentView.getTop());
        currentView.setVisibility(View.INVISIBLE);
        mirrorView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(mirrorView);
                if (currentView.getVisibility() == View.INVISIBLE) {
                    currentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void moveMyToOther(MyViewHolder myHolder) {
        final int position = myHolder.getAdapterPosition();
        final int startPosition = position - COUNT_PRE_MY_HEADER;
        // A position past the first list's end is rejected. The item goes to the front of the
        // second list.
        if (startPosition <= (mMyChannelItems.size() - 1)) {
            final ChannelEntity item = mMyChannelItems.get(startPosition);
            mMyChannelItems.remove(startPosition);//从我的频道中移除
            mOtherChannelItems.add(0, item);//添加到其他频道
            // The target is the new first second-list position, M'+2 after removal. For example,
            // with M=3, tapping position 2 removes index 1 and moves it to 4, while the second
            // header shifts to 3.
            notifyItemMoved(position, mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER);
            if (mMyChannelItems.size() == 0) {//我的频道已经没有Item,则去掉头部
                notifyItemChanged(0);
            }
            if (mOtherChannelItems.size() == 1) {//之前其他频道没有Item，需要刷新“其他频道”的headerView
                notifyItemChanged(mMyChannelItems.size() + COUNT_PRE_MY_HEADER);
            }
        }
    }

    private void moveOtherToMy(OtherViewHolder otherHolder) {
        final int position = processItemRemoveAdd(otherHolder);
        if (position != -1) {
            // The item was appended, so it lands at the new last first-list position M'. For
            // example, with M=3, tapping position 6 takes second-list index 1 and moves it to
            // position 4.
            notifyItemMoved(position, (mMyChannelItems.size() - 1) + COUNT_PRE_MY_HEADER);
            //“其他频道”已经没有Item了
            if (mOtherChannelItems.size() == 0) {
                // The second header now sits at M'+1.
                notifyItemChanged(mMyChannelItems.size() + COUNT_PRE_MY_HEADER);
            }
            //之前“我的频道”是没有数据的
            if (mMyChannelItems.size() == 1) {
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Applies the list change now but posts the move notification ANIM_TIME (360 ms) later,
     * keeping it in pendingMove so the next tap can flush it.
     */
    private void moveOtherToMyWithDelay(OtherViewHolder otherHolder) {
        final int position = processItemRemoveAdd(otherHolder);
        if (position != -1) {
            pendingMove = new Runnable() {
                @Override
                public void run() {
                    // Cleared before notifying, so a flush and this run cannot both notify the
                    // same move.
                    pendingMove = null;
                    // M is read when this runs. Each tap flushes first, so no tap changes the
                    // lists in between.
                    notifyItemMoved(position, (mMyChannelItems.size() - 1) + COUNT_PRE_MY_HEADER);
                }
            };
            delayHandler.postDelayed(pendingMove, ANIM_TIME + 0);
        }
    }

    private void flushPendingMove() {
        if (pendingMove != null) {
            Runnable move = pendingMove;
            // Removing the callback before running it stops the Handler from running the same move
            // again later.
            delayHandler.removeCallbacks(move);
            move.run();
        }
    }

    /**
     * Moves the tapped second-list item to the end of the first list and returns its old adapter
     * position. It returns -1 when the position lies past the second list's end, and callers
     * notify the move themselves.
     */
    private int processItemRemoveAdd(OtherViewHolder otherHolder) {
        final int position = otherHolder.getAdapterPosition();
        final int startPosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
        if (startPosition > (mOtherChannelItems.size() - 1)) {
            return -1;
        }
        final ChannelEntity item = mOtherChannelItems.get(startPosition);
        mOtherChannelItems.remove(startPosition);
        mMyChannelItems.add(item);
        return position;
    }

    private ImageView addMirrorView(ViewGroup parent, RecyclerView parent2, View view) {
        view.destroyDrawingCache();
        //清除旧的DrawingCache
        view.setDrawingCacheEnabled(true);
        //启用DrawingCache并创建位图
        ImageView mirrorView = new ImageView(parent2.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        //创建一个DrawingCache的拷贝，因为DrawingCache得到的位图在禁用后会被回收
        mirrorView.setImageBitmap(bitmap);
        //快照imageview
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] loc1 = new int[2];
        parent2.getLocationOnScreen(loc1);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.setMargins(locations[0], locations[1] - loc1[1], 0, 0);
        parent.addView(mirrorView, lp);
        return mirrorView;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Expects both adapter positions to lie in the first section; subtracting 1 turns them
        // into list indices. For example, a move from 2 to 4 removes index 1 and inserts it at
        // index 3, matching notifyItemMoved(2, 4).
        ChannelEntity item = mMyChannelItems.get(fromPosition - COUNT_PRE_MY_HEADER);
        mMyChannelItems.remove(fromPosition - COUNT_PRE_MY_HEADER);
        mMyChannelItems.add(toPosition - COUNT_PRE_MY_HEADER, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    private TranslateAnimation getTranslateAnimator(float targetX, float targetY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, targetX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, targetY);
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Holder for first-section items and the type passed to startDrag.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView textView;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public OtherViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv);
        }
    }

    /**
     * Returns the live first list, not a copy, so later moves change what the caller holds.
     */
    public List<ChannelEntity> getList() {
        return mMyChannelItems;
    }


    class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A hidden header gets zero width and height as well as GONE so its grid row takes no
         * space. Visible restores full width and wrapped height.
         */
        public void setVisibility(boolean isVisible) {
            ViewGroup.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                itemView.setVisibility(View.VISIBLE);
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    class HotChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        public HotChannelHeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Same collapse behavior as the first header, applied to the second section's header.
         */
        public void setVisibility(boolean isVisible) {
            ViewGroup.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                itemView.setVisibility(View.VISIBLE);
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

}
